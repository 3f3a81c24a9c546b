package com.valritia.view;

/**
 * Callbacks of {@link PullDownView}. The view calls only onRefresh() and onLoadMore(); the other
 * names are the same two events under the names some screens implement.
 */
public interface PullDownListener {

	/** The header was pulled and released. */
	default void onRefresh() {
		onPullDown();
	}

	default void onPullDown() {
	}

	/** The footer asked for the next page. */
	default void onLoadMore() {
		onMore();
	}

	default void onMore() {
		onPullUp();
	}

	default void onPullUp() {
	}
}

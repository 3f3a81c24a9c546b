// Stand-in for the Baidu Map SDK 2.x result type com.baidu.mapapi.MKWalkingRouteResult (not served by any registry).
// The app only names it in an MKSearchListener callback that it leaves empty; this stand-in never sends one.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}

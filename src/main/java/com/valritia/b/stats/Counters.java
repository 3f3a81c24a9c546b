/*
 * Holds eight integer counters that travel as a "key:value" string with keys "1" to "8". toString
 * writes all eight in key order and parseCounts reads the same form back, so the two round-trip.
 * parseDone is a second input form that fills only done, and the named wrappers at the end map
 * screen-level counts onto the generic fields.
 */
package com.valritia.b.stats;

public class Counters {
	/**
	 * These keys are shared by parseCounts and toString, so changing one changes the format both
	 * sides rely on.
	 */
	public static final String S_HITS = "1";
	public static final String S_MISSES = "2";
	public static final String S_PENDING = "3";
	public static final String S_RETRIES = "4";
	public static final String S_ERRORS = "5";
	public static final String S_SKIPS = "6";
	public static final String S_DELAYS = "7";
	public static final String S_DONE = "8";
	
	private int hits = 0;
	private int misses = 0;
	private int pending = 0;
	private int retries = 0;
	private int errors = 0;
	private int skips = 0;
	private int delays = 0;
	private int done = 0;
	
	public void incrementHits(){
		++hits;
	}
	
	public void setMisses(int m){
		misses = m;
	}
	
	// Parses "key:value" pairs separated by commas, keys "1" to "8"
	public void parseCounts(String s){
		if(s == null){
			return;
		}
		
		for(String line : s.split(",")){
			if(line.length() == 0){
				continue;
			}
			// A pair needs exactly one colon: "2:5" sets misses to 5, while "2" or "2:5:1" is
			// skipped. Unknown keys fall through every branch and are ignored.
			String[] pair = line.split(":");
			if(2 != pair.length){
				continue;
			}
			
			String key = pair[0];
			String val = pair[1];
			if(key.equals(S_HITS)){
				// A non-numeric value throws NumberFormatException out of the loop, keeping the
				// counters already set by earlier pairs.
				hits = Integer.parseInt(val);
			} else if (key.equals(S_MISSES)){
				misses = Integer.parseInt(val);
			} else if (key.equals(S_PENDING)){
				pending = Integer.parseInt(val);
			} else if (key.equals(S_RETRIES)){
				retries = Integer.parseInt(val);
			} else if (key.equals(S_ERRORS)){
				errors = Integer.parseInt(val);
			} else if (key.equals(S_SKIPS)){
				skips = Integer.parseInt(val);
			} else if (key.equals(S_DELAYS)){
				delays = Integer.parseInt(val);
			} else if (key.equals(S_DONE)){
				done = Integer.parseInt(val);
			}
		}
	}
	
	public int getMisses(){
		return misses;
	}
	
	public void setPending(int p){
		pending = p;
	}
	
	public void parseDone(String s){
		if(s == null){
			return;
		}
		
		String[] fields = s.split(",");
		// Exactly four fields are required and only the first is used: "4,1,0,2" sets done to 4.
		// Because split drops trailing empty strings, "4,,," yields one field and is ignored.
		if(4 != fields.length){
			return;
		}
		
		done = Integer.valueOf(fields[0]);
	}
	
	public int getPending(){
		return pending;
	}
	
	public void addPending(int p){
		// Adds to pending, so a negative argument lowers it.
		pending += p;
	}
	
	public int getRetries(){
		return retries;
	}
	
	public void setRetries(int r){
		retries = r;
	}
	
	public int getErrors(){
		return errors;
	}
	
	public void setErrors(int e){
		errors = e;
	}
	
	public int getSkips(){
		return skips;
	}
	
	public void setSkips(int s){
		skips = s;
	}
	
	public int getDelays(){
		return delays;
	}
	
	public void setDone(int d){
		done = d;
	}
	
	public int getDone(){
		return done;
	}
	
	public void incrementDone(){
		++done;
	}
	
	// Home screen names: misses holds the contact (member) count, done the system-message unread
	// count, pending the unseen new contacts and skips the unseen unsaved ones (the two dots
	// ContactActivity shows). Nothing in the tree writes hits or delays; "updated" is taken as
	// delays, so it stays 0 until something sets it.
	public void setMemberCount(int m){
		setMisses(m);
	}

	public int getContactCount(){
		return getMisses();
	}

	public void setUnread(String s){
		parseDone(s);
	}

	public int getMessageCount(){
		return getDone();
	}

	public int getNewContactCount(){
		return getPending();
	}

	public int getUnsavedContactCount(){
		return getSkips();
	}

	public int getUpdatedContactCount(){
		return getDelays();
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// Every counter is written even when zero, so a fresh instance gives
		// "1:0,2:0,3:0,4:0,5:0,6:0,7:0,8:0".
		sb.append(S_HITS + ":" + hits).append(",")
			.append(S_MISSES + ":" + misses).append(",")
			.append(S_PENDING + ":" + pending).append(",")
			.append(S_RETRIES + ":" + retries).append(",")
			.append(S_ERRORS + ":" + errors).append(",")
			.append(S_SKIPS + ":" + skips).append(",")
			.append(S_DELAYS + ":" + delays).append(",")
			.append(S_DONE + ":" + done);
		return sb.toString();
	}

}

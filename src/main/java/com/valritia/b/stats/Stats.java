package com.valritia.b.stats;

import java.io.Serializable;

/**
 * Five attribute values plus a base id, which only the constructor sets and reset() leaves
 * untouched.
 */
public class Stats implements Serializable{

	private int base = 0;
	private int power = 0;
	private int shield = 0;
	private int speed = 0;
	private int range = 0;
	private int focus = 0;

	public Stats(){
		
	}
	
	public Stats(int b){
		base = b;
	}
	
	public int getBase(){
		return base;
	}
	
	public void setPower(int p){
		power = p;
	}

	// Parses "key:value" pairs separated by commas, keys "a" to "e"
	public void parseAttrs(String s){
		if(s == null){
			return;
		}

		// Empty segments, such as the trailing comma toString() leaves, and pairs without exactly
		// one colon are skipped. Unknown keys are ignored. A non-numeric value throws
		// NumberFormatException. Keys that are not given keep their previous values.
		for(String line : s.split(",")){
			if(line.length() == 0){
				continue;
			}
			String[] pair = line.split(":");
			if(2 != pair.length){
				continue;
			}
			
			String key = pair[0];
			String val = pair[1];
			if(key.equals("a")){
				power = Integer.parseInt(val);
			} else if (key.equals("b")){
				speed = Integer.parseInt(val);
			} else if (key.equals("c")){
				range = Integer.parseInt(val);
			} else if (key.equals("d")){
				focus = Integer.parseInt(val);
			} else if (key.equals("e")){
				shield = Integer.parseInt(val);
			}
		}
	}
	
	public int getPower(){
		return power;
	}

	public void setShield(int s){
		shield = s;
	}
	
	// Parses five comma-separated values: shield, power, speed, range, focus
	public void parseValues(String s){
		if(s == null){
			return;
		}
		// An all-zero string clears the fields. Any count other than five fields leaves every
		// field unchanged.
		if("0,0,0,0,0".equals(s)){
			this.reset();
			return;
		}
		String[] fields = s.split(",");
		if(5 != fields.length){
			return;
		}
		
		shield = Integer.valueOf(fields[0]);
		power = Integer.valueOf(fields[1]);
		speed = Integer.valueOf(fields[2]);
		range = Integer.valueOf(fields[3]);
		focus = Integer.valueOf(fields[4]);
	}
	
	public int getShield(){
		return shield;
	}
	
	public void setSpeed(int s){
		speed = s;
	}
	
	public int getSpeed(){
		return speed;
	}
	
	public void setRange(int r){
		range = r;
	}
	
	public int getRange(){
		return range;
	}
	
	public void setFocus(int f){
		focus = f;
	}
	
	public int getFocus(){
		return focus;
	}
	
	public void reset(){
		power = 0;
		shield = 0;
		speed = 0;
		range = 0;
		focus = 0;
	}
	
	public boolean isZero(){
		return power == 0 && speed == 0 && range == 0 && focus == 0 && shield == 0;
	}
	
	/**
	 * Speed plus one if shield or focus is positive; power and range are not counted. For example,
	 * speed 3, shield 2 and focus 0 give 4.
	 */
	public int getTotal(){
		int count = speed;
		if(shield > 0 || focus > 0){
			++count;
		}
		return count;
	}
	
	// Circle screen names: focus holds the verify requests (CircleSettingFragment passes it as
	// "newCount" like CircleHomeFragment does). Shield is the profile prompt: changes others made
	// to the user's own card in the circle, which the user accepts (opening the card) or dismisses,
	// so getTotal counts it. Power is the new-member count (only triggers a member reload).
	public int getVerifyRequestCount(){
		return getFocus();
	}

	public void setVerifyRequestCount(int f){
		setFocus(f);
	}

	public int getProfilePrompt(){
		return getShield();
	}

	public void setProfilePrompt(int s){
		setShield(s);
	}

	public int getNewMemberCount(){
		return getPower();
	}

	public void setNewMemberCount(int p){
		setPower(p);
	}

	public int getPromptCount(){
		return getTotal();
	}

	public int getUnreadCount(){
		return getTotal();
	}

	@Override
	public String toString(){
		String s = "";
		if(power > 0){
			s += "a:" + power + ",";
		}
		if(speed > 0){
			s += "b:" + speed + ",";
		}
		if(range > 0){
			s += "c:" + range + ",";
		}
		if(focus > 0){
			s += "d:" + focus + ",";
		}
		if(shield > 0){
			s += "e:" + shield + ",";
		}
		
		return s;
	}
}

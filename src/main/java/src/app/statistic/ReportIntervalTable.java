/*
 * Holds one shared, lazily built table of 30 LiveTimeItem entries, pairing rising values from 1 to
 * 30000 with indexes 1 to 30. The instance is created eagerly, and getIntervals fills the list on
 * its first call.
 */
package app.statistic;

import java.util.ArrayList;

public class ReportIntervalTable {

	private ArrayList<LiveTimeItem> intervals;
	
	private static final ReportIntervalTable INSTANCE = new ReportIntervalTable();
	
	public static ReportIntervalTable getInstance() { 
		return INSTANCE;
	}
	
	public ArrayList<LiveTimeItem> getIntervals() { 
		// Later calls return this same mutable list object, so a change made by one caller is seen
		// by every other caller.
		if (this.intervals != null) {
			return this.intervals;	
		}
		
		// The capacity of 30 equals the number of entries added below, so the list never needs to
		// grow while it is filled.
		this.intervals = new ArrayList<LiveTimeItem>(30);
		
		this.intervals.add(new LiveTimeItem(1,1));
		this.intervals.add(new LiveTimeItem(5,2));
		this.intervals.add(new LiveTimeItem(10,3));
		this.intervals.add(new LiveTimeItem(15,4));
		this.intervals.add(new LiveTimeItem(20,5));
		this.intervals.add(new LiveTimeItem(30,6));
		this.intervals.add(new LiveTimeItem(40,7));
		this.intervals.add(new LiveTimeItem(60,8));
		this.intervals.add(new LiveTimeItem(120,9));
		this.intervals.add(new LiveTimeItem(300,10));
		this.intervals.add(new LiveTimeItem(600,11));
		this.intervals.add(new LiveTimeItem(900,12));
		this.intervals.add(new LiveTimeItem(1200,13));
		this.intervals.add(new LiveTimeItem(1500,14));
		this.intervals.add(new LiveTimeItem(1800,15));
		this.intervals.add(new LiveTimeItem(2400,16));
		this.intervals.add(new LiveTimeItem(3000,17));
		this.intervals.add(new LiveTimeItem(3600,18));
		this.intervals.add(new LiveTimeItem(4200,19));
		this.intervals.add(new LiveTimeItem(5400,20));
		this.intervals.add(new LiveTimeItem(6600,21));
		this.intervals.add(new LiveTimeItem(7800,22));
		this.intervals.add(new LiveTimeItem(9000,23));
		this.intervals.add(new LiveTimeItem(12000,24));
		this.intervals.add(new LiveTimeItem(15000,25));
		this.intervals.add(new LiveTimeItem(18000,26));
		this.intervals.add(new LiveTimeItem(21000,27));
		this.intervals.add(new LiveTimeItem(24000,28));
		this.intervals.add(new LiveTimeItem(27000,29));
		this.intervals.add(new LiveTimeItem(30000,30));
		
		return this.intervals;
	}
}

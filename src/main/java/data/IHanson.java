/*
 * Holds a sequence of encoded intervals as doubles and offers windowed views and a letter
 * rendering. Each value packs three enum ordinals in decimal digits: thousands for NOTE_INTERVAL,
 * hundreds for OCTAVE_INERVAL, tens for DIRECTION. The value -1 is a separate marker. toString
 * decodes each value into one line of three letters and also prints the decoded numbers to
 * standard output.
 */
package data;

import hanson.HansonStatics;

import java.util.ArrayList;

public class IHanson {
	private ArrayList<Double> intervals = new ArrayList<Double>();
	
	public void addInterval(double interval)
	{
		intervals.add(interval);
	}
	
	/**
	 * Returns the live raw list.
	 */
	public ArrayList getIntervals()
	{
		return intervals;
	}
	
	public double getInterval(int index)
	{
		// An index past the end gives -3 rather than throwing. A negative index still reaches
		// intervals.get.
		if (index >= intervals.size())
			return -3;
		
		return intervals.get(index); 
	}
	
	/**
	 * Sliding windows of intervalCount consecutive intervals. With 5 intervals and intervalCount
	 * 2, windows start at 0, 1, 2 and 3. The result is empty when intervalCount is above the size.
	 */
	public ArrayList getNxNIntervals(int intervalCount)
	{
		ArrayList<Double[]> nxnIntervals = new ArrayList<>();
		// The last window starts at size - intervalCount. A count of 0 gives size + 1 empty
		// arrays.
		for (int i=0; i <= intervals.size()-intervalCount; i++)
		{
			Double[] interval = new Double[intervalCount];
			for (int j=0; j < intervalCount; j++)
				interval[j] = intervals.get(i+j);
			nxnIntervals.add(interval);
		}
		
		return nxnIntervals;
	}
	
	public String toString()
	{
		String strHanson = "";
        for (double interval : intervals){
        	// The -1 marker prints "loo" and skips decoding.
        	if(interval == -1){
        		strHanson += "loo\n";
        	} else{
	            // For example, 2110 gives NOTE_INTERVAL ordinal 2. Stripping 2000 leaves 110,
	            // giving OCTAVE_INERVAL ordinal 1. Stripping 100 leaves 10, giving a tens digit of
	            // 1. A digit beyond an enum's size makes values() indexing throw.
	            HansonStatics.NOTE_INTERVAL i = HansonStatics.NOTE_INTERVAL.values()[(int)(interval/1000)];
	            HansonStatics.OCTAVE_INERVAL o= HansonStatics.OCTAVE_INERVAL.values()[(int)((interval - i.ordinal()*1000)/100)];
	            int k = (int)((interval - i.ordinal()*1000 - o.ordinal()*100)/10);
	            System.out.println(interval+" "+i.ordinal()+" "+o.ordinal()+" "+k);
	            // This uses the same expression as k, so d is the constant whose ordinal is k.
	            HansonStatics.DIRECTION d = HansonStatics.DIRECTION.values()[(int)((interval - i.ordinal()*1000 - o.ordinal()*100)/10)];
	            // Each switch appends the constant's own name as a letter. Only the direction
	            // letter ends the line.
	            switch (i)
	            {
		            case d:
		                strHanson += "d";
		                break;
		            case s:
		            	strHanson += "s";
		                break;
		            case n:
		            	strHanson += "n";
		                break;
		            case m:
		            	strHanson += "m";
		                break;
		            case p:
		            	strHanson += "p";
		                break;
		            case t:
		            	strHanson += "t";
		                break;
	            }
	            
	            switch (o)
	            {
	            	case a:
	            		strHanson += "a";
	            		break;
					case e:
						strHanson += "e";
						break;
					case i:
						strHanson += "i";
						break;
					case o:
						strHanson += "o";
						break;
					case u:
						strHanson += "u";
						break;
	            }
	            
	            switch (d)
	            {
		            case r:
		                strHanson += "r\n";
		                break;
		            case l:
		            	strHanson += "l\n";
		                break;
	            }
        	}

        }
        
        return strHanson;
	}
}

package motif;

import data.Beat;
import data.MotifData;
import data.MultiBeat;
import data.MultiMotifData;
import data.NoteData;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * Maps each beat to a rhythm string, groups beat indices whose rhythm matches (or reverses) across
 * all phrases of a part, then sorts those groups by pitch into Rep, Seq, Krebs and Spiegel motifs.
 * Call detectMotifs before reading the getters.
 */
public class PolyphonMotifDetection
{
	ArrayList<ArrayList<Beat>> scoreInBeats = null;											// stores the phrases of the score in Beats

	private JTextPane textPane = null;													// debug message
	private int numerator = 4;															// time signature (numerator)
	private int denominator = 4;														// time signatur (denominator)
	private String key = "C major";														// key signature

	private ArrayList<ArrayList<ArrayList<Integer>>> alRepetitions = new ArrayList<ArrayList<ArrayList<Integer>>>();					// stores all "complete" interesting motifs in the score for each part
	private ArrayList<ArrayList<ArrayList<Integer>>> alPossibleKrebs = new ArrayList<ArrayList<ArrayList<Integer>>>();					// stores all beats which do not fit after the krebs rule of order
	private ArrayList<ArrayList<Integer>> alMatches = new ArrayList<ArrayList<Integer>>();			// stores repetitions, sequenzes and spiegels
	private ArrayList<ArrayList<Integer>> alKrebs = new ArrayList<ArrayList<Integer>>();			// stores possible krebs results

	private ArrayList<ArrayList<ArrayList<MotifData>>> alMotifData = new ArrayList<ArrayList<ArrayList<MotifData>>>();		// stores the motifs in MotifData
	private ArrayList<ArrayList<ArrayList<MultiMotifData>>> alMultiMotifData = new ArrayList<ArrayList<ArrayList<MultiMotifData>>>();


/**
 * sets up new MotifDetection Object
 * @param n {@link Integer} Time Signature numerator
 * @param d {@link Integer} Time Signature denominator
 * @param k {@link String} Key Signature
 */
	public PolyphonMotifDetection(int n, int d, String k)
{
	this.numerator = n;
	this.denominator = d;
	this.key = k;
}

/**
 * sets up new MotifDetection Object
 * @param n {@link Integer} Time Signature numerator
 * @param d {@link Integer} Time Signature denominator
 * @param k {@link String} Key Signature
 */
	public PolyphonMotifDetection(int n, int d, String k, JTextPane pLog)
{
	this.numerator = n;
	this.denominator = d;
	this.key = k;
	this.textPane = pLog;
}


/**
 * detects all motifs in given score parts
 * @param pBeats {@link ArrayList} 2D Array containing the Beats of each Part
 */
	public void detectMotifs(ArrayList<ArrayList<Beat>> pBeats)
{
	// Results are appended to the fields, so a second call adds to the earlier results rather than
	// replacing them.
	this.scoreInBeats = pBeats;

	// The part count is the part of the last phrase's first beat plus one, e.g. part 2 gives 3
	// parts; it is 0 for a null or empty score.
	int PartCount = this.getPartCount();

	// from and to become the first and last phrase whose first beat belongs to part i; phrases of
	// other parts lying between them are inside the range too. If no phrase belongs to part i,
	// from stays -1 and mapBeatToString returns only empty strings.
	int from = -1;
	int to = 0;
	for(int i = 0; i < PartCount; i++)	// searching for all motifs in every part
	{
		for(int j = 0; j < pBeats.size(); j++)	// go through all beats
		{
			if(pBeats.get(j).size() > 0 && pBeats.get(j).get(0).getPart() == i)	// if the beat belongs to the Part
			{
				if(from == -1)
				{
					from = j;
				}
				to = j;
			}
		}

		// This is the longest phrase in beats over the whole score, so shorter phrases keep ""
		// cells at the end, and those compare like any other beat string.
		int maxBeatLength = this.getMaxBeatLength();	// determine the maximum note count in a beat
		String[][] sBeats = this.mapBeatToString(from, to, maxBeatLength);

		ArrayList<Integer> indicesToDo = new ArrayList<Integer>();
//		detect all simple repetitions in the monophon line (without chords)
		for(int x = 0; x < maxBeatLength; x++)
		{
			indicesToDo.add(x);	// add all ids
		}
		this.getDifferentMotifs(sBeats, indicesToDo, true);	// searches for all different multiplitiv interesting motifs

		indicesToDo = new ArrayList<Integer>();
//		detect all inverted kreb elements in the monophon line (without chords)
		for(int x = 0; x < maxBeatLength; x++)
		{
			indicesToDo.add(x);	// add all ids
		}
		this.getAlternateKrebs(sBeats, indicesToDo, true);	// searches for all different inverted krebs motifs

		// The recursive searches write into alMatches and alKrebs. They are stored as part i's
		// lists before being replaced, so index i of alRepetitions and alPossibleKrebs is part i.
		this.alRepetitions.add(alMatches);
		this.alPossibleKrebs.add(alKrebs);

		// reset the entries
		this.alMatches = new ArrayList<ArrayList<Integer>>();
		this.alKrebs = new ArrayList<ArrayList<Integer>>();

		from = -1;
		to = 0;
	}

	if(this.textPane != null)
	{
		this.outline("Parts & Matches--------------\n");
		this.writeToTextPane("Parts & Matches--------------\n\n");
		this.printMatches();
		this.outline("Possible Odd Krebs--------------\n");
		this.writeToTextPane("Possible Odd Krebs--------------\n\n");
		this.printPossibleKrebsMatches();
	}

//	write possible interesting motifs into MotifData objects
	this.getMotifs();
	this.getMotifsFromOddKrebs();

	if(this.textPane != null)
	{
		this.outline("Monophon Motifs--------------\n");
		this.writeToTextPane("Monophon Motifs--------------\n\n");
		this.printMotifs();
		this.outline("Polyphon Motifs--------------\n");
		this.writeToTextPane("Polyphon Motifs--------------\n\n");
		this.printMultiMotifs();
	}
}

/**
 * returns the detected Motifs of the complete score as {@link MotifData}
 * @return {@link ArrayList}[Part][Motif][Motif of given ID]
 */
	public ArrayList<ArrayList<ArrayList<MotifData>>> getMonophonMotifs()
{
	// Returns the field itself, not a copy.
	return this.alMotifData;
}

	public ArrayList<ArrayList<ArrayList<MultiMotifData>>> getPolyphonMotifs()
{
	return this.alMultiMotifData;
}

/**
 * maps the detected Beats into respective String versions, where:
 * V Note = Viertelnote
 * A Note = Achtelnote
 * S Note = Sechzehntelnote
 * Z Note = Zweiunddreißigstelnote
 * H Note = Halbnote
 * G Note = Ganze Note
 * T Note = Triole
 * @param from {@link Integer} starting Phrase
 * @param to {@link Integer} end Phrase
 * @param maxBeatLength {@link Integer} maximum melody-note count of a beat
 * @return {@link String}[Part][Beat]
 */
	private String[][] mapBeatToString(int from, int to, int maxBeatLength)
{
	// Rows are phrases from..to (row 0 is phrase from) and columns are beat indices. Every cell
	// starts as "", so an unfilled beat holds an empty string, never null.
	String[][] sBeats = new String[to - from + 1][maxBeatLength];
	for(int i = 0; i < sBeats.length; i++)
	{
		for(int j = 0; j < sBeats[i].length; j++)
		{
			sBeats[i][j] = "";
		}
	}

	// When from is -1 or to is past the end, nothing is filled in.
	if(this.scoreInBeats != null && to < scoreInBeats.size() && from >= 0)
	{
		for(int phrase = from; phrase <= to; phrase++)
		{
			for(int beat = 0; beat < scoreInBeats.get(phrase).size(); beat++)
			{
				for(NoteData sd : this.scoreInBeats.get(phrase).get(beat).getBeat())
				{
					double d = sd.getQuantizedDuration();
					// Only a note with quantized duration 4 and pitch Integer.MIN_VALUE is written
					// as "R"; a shorter rest is written by its duration letter.
					if(Double.compare(d, 4d) == 0 && sd.getPitch() == Integer.MIN_VALUE)	// is rest
					{
						sBeats[phrase-from][beat] = sBeats[phrase-from][beat] + "R";	// inserted string "R" for a rest
					}
					else
					{
						sBeats[phrase-from][beat] = sBeats[phrase-from][beat] + this.getStringFromDuration(d);	// inserted String that maps the Duration (value of note)
					}
				}
			}
		}
	}

	return sBeats;
}

/**
 * returns the String representation of given duration
 * @param d {@link Double}
 * @return {@link String}
 */
	private String getStringFromDuration(double d)
{
	// The switch runs on the decimal text of the duration, so a duration matches only when it
	// prints exactly as a label, e.g. 4.0 as "4.0" or 0.33 as "0.33"; 0.333 falls through. Labels
	// like 4d+"" are constant strings, which case labels require.
	switch(d+"")
	{
		case 4d+"":
			return "G";
		case 2d+"":
			return "H";
		case 1d+"":
			return "V";
		case 0.5d+"":
			return "A";
		case 0.33d+"":
		{
			return "T";
		}
		case 0.25d+"":
		{
			return "S";
		}
		case 0.125d+"":
			return "Z";
	}
	// An unlisted duration adds nothing to the beat string, so two beats that differ only in such
	// notes map to the same string.
	return "";	// unknown... not included
}


/**
 * prints the beats as String into console
 * @param sB {@link String}[beat][index_of_beat]
 */
	private void printBeats(String[][] sB)
{
	for(int i = 0; i < sB.length; i++)
	{
		this.out("|");
		this.writeToTextPane("|");
		for(int j = 0; j < sB[i].length; j++)
		{
			this.out(sB[i][j]+"|");
			this.writeToTextPane(sB[i][j]+"|");
		}
		this.out("\n");
		this.writeToTextPane("\n");
	}
	this.out("\n");
	this.writeToTextPane("\n");
}

/**
 * searches for the maximum note count of a beat in all phrases of score
 * @return {@link Integer}
 */
	private int getMaxBeatLength()
{
	// Counts beats per phrase, not notes, over the phrases of all parts.
	int max = 0;
	for(ArrayList<Beat> alb : this.scoreInBeats)
	{
		if(alb.size() > max)
		{
			max = alb.size();
		}
	}

	return max;
}

/**
 * searches the maximum note count in given beat ID of all phrases
 * @param Beat {@link Integer} ID of the beat (from phrase)
 * @param Part {@link Integer} ID of the Part
 * @return {@link Integer} maximum note count in given beat
 */
	private int getMaxNoteCountFromBeatInPhrase(int Beat, int Part)
{
	int max = 0;
	for(ArrayList<Beat> alb : this.scoreInBeats)
	{
		if(alb.size() > Beat && alb.get(Beat).getPart() == Part && max < alb.get(Beat).getNoteCount())
		{
			max = alb.get(Beat).getNoteCount();
		}
	}
	return max;
}

/**
 * returns the Phrase count
 * @return {@link Integer}
 */
	private int getPhraseCount()
{
	if(this.scoreInBeats != null)
	{
		return this.scoreInBeats.size();
	}
	return 0;
}

/**
 * returns the Part count
 * @return {@link Integer}
 */
	private int getPartCount()
{
	if(this.scoreInBeats != null && this.scoreInBeats.size() > 0 && this.scoreInBeats.get(this.scoreInBeats.size()-1).size() > 0)
	{
		return this.scoreInBeats.get(this.scoreInBeats.size()-1).get(0).getPart()+1;	// note: the indices start with 0
	}
	return 0;
}

/**
 * prints the text without line ending
 * @param s
 */
	private void out(String s)
{
	System.out.print(s);
}

/**
 * prints the text in the next line
 * @param s
 */
	private void outline(String s)
{
	System.out.println(s);
}

/**
 * prints String into given JTextPane
 * @param s {@link String} message
 */
	private void writeToTextPane(String s)
{
	if(this.textPane != null)
	{
		StyledDocument doc = this.textPane.getStyledDocument();
		try
		{
			// Text is appended at the end of the document. A BadLocationException is logged rather
			// than thrown, so output never interrupts detection.
			doc.insertString(doc.getLength(), s, null);
		}
		catch (BadLocationException ex)
		{
			Logger.getLogger(PolyphonMotifDetection.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}


/**
 * searches for different interesting motifs in a 4/4 melody groups (beat) (== phrase) that are repetitions, sequenzes and spiegels
 * @param sBeats {@link String[][] sBeats} String representation of the beats
 * @param indicesToDo {@link ArrayList} ids of beats to process
 * @param FirstTime {@link Boolean}
 */
	private void getDifferentMotifs(String[][] sBeats, ArrayList<Integer> indicesToDo, boolean FirstTime)
{
	if(indicesToDo.size() > 1)
	{
//		check every beat for its value
		if(FirstTime)
		{
			// On the first call only, beat columns that hold a rest in every phrase row are
			// dropped, so they never become templates.
			ArrayList<Integer> Rest = new ArrayList<Integer>();
			for(int j : indicesToDo)
			{
				boolean OnlyRest = true;
				for(int i = 0; i < sBeats.length; i++)
				{
					if(!sBeats[i][j].equalsIgnoreCase("R"))
					{
						OnlyRest = false;
					}
				}

				if(OnlyRest)
				{
					Rest.add(j);
				}
			}

			for(int x : Rest)
			{
				if(indicesToDo.contains(x))
				{
					int keyLocation = indicesToDo.indexOf(x);
					// The code uses indexOf and then removes by position, because remove(int) on
					// an ArrayList<Integer> takes an index, not a value.
					indicesToDo.remove(keyLocation);
				}
			}
		}

		boolean bBeats[][] = new boolean[sBeats.length][sBeats[0].length];	// boolean array  parts x beats
		for(int i = 0; i < bBeats.length; i++)
		{
			for(int j : indicesToDo)
			{
				bBeats[i][j] = false; // initialize
			}
		}

//		max 1 loop
		if(indicesToDo.size() > 0)
		{
			for(int i = 0; i < sBeats.length; i++)	// every part
			{
				String template = sBeats[i][indicesToDo.get(0)];	// from this beat
				for(int j : indicesToDo)
				{
					// A rest counts as matching any template, so a column matches when each row
					// equals the template string or is "R". The template column always matches
					// itself, which removes at least one index per call and ends the recursion.
					if(sBeats[i][j].equalsIgnoreCase("R") || sBeats[i][j].equalsIgnoreCase(template))
					{
						bBeats[i][j] = true;
					}
				}
			}
		}

//		the matches are stored in other ArrayList
		ArrayList<Integer> tempMatches = new ArrayList<Integer>();
		for(int j : indicesToDo)
		{
			boolean bMatch = true;
			for(int i = 0; i < bBeats.length; i++)
			{
				if(!bBeats[i][j])
				{
					bMatch = false;
					break;
				}
			}

			if(bMatch)	// all matches are available
			{
				tempMatches.add(j); // store the result
			}
		}

		for(int x : tempMatches)	// search for remove
		{
			if(indicesToDo.contains(x))
			{
				int keyLocation = indicesToDo.indexOf(x);
				indicesToDo.remove(keyLocation);
			}
		}

		// A single match, e.g. the template alone, is not stored, but its index was already
		// removed above.
		if(tempMatches.size() > 1)	// 1 is no multiplication
		{
			this.alMatches.add(tempMatches);
		}

		// The recursion stops once at most one index remains; its depth is at most the column
		// count.
		this.getDifferentMotifs(sBeats, indicesToDo, false);	// start next search if missing indices are left
	}
}

/**
 * searches for different interesting motifs in a 4/4 melody groups (beat) (== phrase) that are possible krebs motifs
 * @param sBeats {@link String[][] sBeats} String representation of the beats
 * @param indicesToDo {@link ArrayList} ids of beats to process
 * @param FirstTime {@link Boolean}
 */
	private void getAlternateKrebs(String[][] sBeats, ArrayList<Integer> indicesToDo, boolean FirstTime)
{
	if(indicesToDo.size() > 1)
	{
//		check every beat for its value
		if(FirstTime)
		{
			ArrayList<Integer> done = new ArrayList<Integer>();
			for(int j : indicesToDo)
			{
				boolean OnlySame = true;
				for(int i = 0; i < sBeats.length; i++)
				{
					// These uniform beats (a rest, a whole note, two halves, four quarters and so
					// on) read the same when reversed, so they would match every reversed
					// template. The first pass drops columns where every row is one of them.
					if(!sBeats[i][j].equalsIgnoreCase("R") && !sBeats[i][j].equalsIgnoreCase("G") && !sBeats[i][j].equalsIgnoreCase("HH") && !sBeats[i][j].equalsIgnoreCase("VVVV") && !sBeats[i][j].equalsIgnoreCase("AAAAAAAA") && !sBeats[i][j].equalsIgnoreCase("TTTTTTTTTTTT") && !sBeats[i][j].equalsIgnoreCase("SSSSSSSSSSSSSSSS") && !sBeats[i][j].equalsIgnoreCase("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ"))
					{
						OnlySame = false;
					}
				}

				if(OnlySame)
				{
					done.add(j);
				}
			}

			for(int x : done)
			{
				if(indicesToDo.contains(x))
				{
					int keyLocation = indicesToDo.indexOf(x);
					indicesToDo.remove(keyLocation);
				}
			}
		}

		boolean bBeats[][] = new boolean[sBeats.length][sBeats[0].length];	// boolean array  parts x beats
		for(int i = 0; i < bBeats.length; i++)
		{
			for(int j : indicesToDo)
			{
				bBeats[i][j] = false; // initialize
			}
		}

//		the matches are stored in other ArrayList, the template first
		ArrayList<Integer> tempMatches = new ArrayList<Integer>();
//		max 1 loop
		if(indicesToDo.size() > 0)
		{
			tempMatches.add(indicesToDo.get(0));
			ArrayList<Integer> doubleEntry = new ArrayList<Integer>();	// if same than reverse one will not be inserted

			for(int i = 0; i < sBeats.length; i++)	// every part
			{
				String template = sBeats[i][indicesToDo.get(0)];	// from this beat
				String reverseTemplate = new StringBuffer(template).reverse().toString();
				for(int j : indicesToDo)
				{
					if(sBeats[i][j].equalsIgnoreCase(reverseTemplate))
					{
						bBeats[i][j] = true;
					}

					// Columns equal to the template in every row, the template column included,
					// are collected once (while i is 0) and removed. A group then holds the
					// template and its reversed columns, and each call removes at least one index.
					if(i == 0 && sBeats[i][j].equalsIgnoreCase(template) && this.isSameAsTemplate(sBeats, indicesToDo.get(0), j))
					{
						doubleEntry.add(j);
					}
				}
			}

			for(int x : doubleEntry)
			{
				if(indicesToDo.contains(x))
				{
					int keyLocation = indicesToDo.indexOf(x);
					indicesToDo.remove(keyLocation);
				}
			}
		}

		for(int j : indicesToDo)
		{
			boolean bMatch = true;
			for(int i = 0; i < bBeats.length; i++)
			{
				if(!bBeats[i][j])
				{
					bMatch = false;
					break;
				}
			}

			if(bMatch)	// all matches are available
			{
				tempMatches.add(j); // store the result
			}
		}

		for(int x : tempMatches)	// search for remove
		{
			if(indicesToDo.contains(x))
			{
				int keyLocation = indicesToDo.indexOf(x);
				indicesToDo.remove(keyLocation);
			}
		}

		if(tempMatches.size() > 1)	// 1 is no multiplication
		{
			this.alKrebs.add(tempMatches);
		}

		this.getAlternateKrebs(sBeats, indicesToDo, false);	// start next search if missing indices are left
	}
}

/**
 * returns true if compare position in sBeats is the same as template
 * @param sBeats {@link String[][] sBeats} String representation of the beats
 */
	private boolean isSameAsTemplate(String[][] sBeats, int templateId, int compareId)
{
	for(int i = 0; i < sBeats.length; i++)
	{
		if(!sBeats[i][templateId].equalsIgnoreCase(sBeats[i][compareId]))
		{
			return false;
		}
	}
	return true;
}


/**
 * prints all matches for repetitions, sequenzes and spiegels that do not fit any type to the console
 */
	private void printMatches()
{
	int Part = 0;
	// Motif numbering is not reset per part, so it runs on across parts.
	int Motif = 0;

	if(this.scoreInBeats != null)
	{
		String[][] sBeats = this.mapBeatToString(0, this.getPhraseCount()-1, this.getMaxBeatLength());

		for(ArrayList<ArrayList<Integer>> alali : this.alRepetitions)
		{
			this.outline("Part "+Part+"");
			this.writeToTextPane("Part " + Part + "\n");

			for(ArrayList<Beat> alb : this.scoreInBeats)
			{
				if(alb.size() > 0 && alb.get(0).getPart() == Part)	// if the phrase belongs to the Part
				{
					this.out("|");
					this.writeToTextPane("|");
					int beatId = 0;
					for(Beat b : alb)
					{
						// add spaces
						int spaces = this.getMaxNoteCountFromBeatInPhrase(beatId, Part) - b.getNoteCount();

						for(NoteData nd : b.getBeat())
						{
							if(Double.compare(nd.getQuantizedDuration(), 4d) == 0 && nd.getPitch() == Integer.MIN_VALUE)	// is rest
							{
								this.out("R");
								this.writeToTextPane("R");
							}
							else
							{
								String s = this.getStringFromDuration(nd.getQuantizedDuration());
								this.out(s);
								this.writeToTextPane(s);
							}
						}

						// write gap
						for(int x = 0; x < spaces; x++)
						{
							System.out.print(" ");
							this.writeToTextPane(" ");
						}
						this.out("|");
						this.writeToTextPane("|");

						beatId++;
					}
					this.outline("");
					this.writeToTextPane("\n");
				}
			}

			for(ArrayList<Integer> ali : alali)
			{
				boolean first = true;
				this.out("Motif: "+Motif+" |");
				this.writeToTextPane("Motif: "+Motif+" |");
				for(int i : ali)
				{
					if(first)
					{
						String s = this.getBeat(sBeats, Part, i);
						this.out(s+"|");
						this.writeToTextPane(s+"|");
						first = false;
					}
					this.out(" "+i);
					this.writeToTextPane(" "+i);
				}
				this.outline("");
				this.writeToTextPane("\n");
				Motif++;
			}
			this.outline("");
			this.writeToTextPane("\n");
			Part++;
		}
	}
}

/**
 * prints all possible krebs matches that do not fit any type to the console
 */
	private void printPossibleKrebsMatches()
{
	int Part = 0;
	int Motif = 0;

	if(this.scoreInBeats != null)
	{
		String[][] sBeats = this.mapBeatToString(0, this.getPhraseCount()-1, this.getMaxBeatLength());

		for(ArrayList<ArrayList<Integer>> alali : this.alPossibleKrebs)
		{
			this.outline("Part "+Part+"");
			this.writeToTextPane("Part " + Part + "\n");

			for(ArrayList<Beat> alb : this.scoreInBeats)
			{
				if(alb.size() > 0 && alb.get(0).getPart() == Part)	// if the phrase belongs to the Part
				{
					this.out("|");
					this.writeToTextPane("|");
					int beatId = 0;
					for(Beat b : alb)
					{
						// add spaces
						int spaces = this.getMaxNoteCountFromBeatInPhrase(beatId, Part) - b.getNoteCount();

						for(NoteData nd : b.getBeat())
						{
							if(Double.compare(nd.getQuantizedDuration(), 4d) == 0 && nd.getPitch() == Integer.MIN_VALUE)	// is rest
							{
								this.out("R");
								this.writeToTextPane("R");
							}
							else
							{
								String s = this.getStringFromDuration(nd.getQuantizedDuration());
								this.out(s);
								this.writeToTextPane(s);
							}
						}

						// write gap
						for(int x = 0; x < spaces; x++)
						{
							System.out.print(" ");
							this.writeToTextPane(" ");
						}
						this.out("|");
						this.writeToTextPane("|");

						beatId++;
					}
					this.outline("");
					this.writeToTextPane("\n");
				}
			}

			for(ArrayList<Integer> ali : alali)
			{
				boolean first = true;
				this.out("Motif: "+Motif+" |");
				this.writeToTextPane("Motif: "+Motif+" |");
				for(int i : ali)
				{
					if(first)
					{
						String s = this.getBeat(sBeats, Part, i);
						this.out(s+"|");
						this.writeToTextPane(s+"|");
						first = false;
					}
					this.out(" "+i);
					this.writeToTextPane(" "+i);
				}
				this.outline("");
				this.writeToTextPane("\n");
				Motif++;
			}
			this.outline("");
			this.writeToTextPane("\n");
			Part++;
		}

	}
}

/**
 * returns the String representation of a given beatId phrase-independent
 * @param sBeats {@link String[][] sBeats} String representation of all beats
 * @param Beat {@link Integer} id of the beat
 * @param Part {@link Integer} id of the part
 * @return {@link String}
 */
	private String getBeat(String[][] sBeats, int Part, int Beat)
{
	for(int i = 0; i < this.scoreInBeats.size(); i++)
	{
		if(this.scoreInBeats.get(i).size() > 0 && this.scoreInBeats.get(i).get(0).getPart() == Part)	// if the phrase belongs to the Part
		{
			// The rows of sBeats must be indexed by absolute phrase number, i.e. mapped from
			// phrase 0, as the print methods do.
			return sBeats[i][Beat];
		}
	}

	return "";
}

/**
 * returns the Beat of a given beatId phrase-independent
 * @param Beat {@link Integer} id of the beat
 * @param Part {@link Integer} id of the part
 * @return {@link Beat}
 */
	private Beat getBeat(int Part, int Beat)
{
	for(int i = 0; i < this.scoreInBeats.size(); i++)
	{
		if(this.scoreInBeats.get(i).size() > 0 && this.scoreInBeats.get(i).get(0).getPart() == Part)	// if the phrase belongs to the Part
		{
			// Takes the beat from the part's first phrase; returns null when no phrase belongs to
			// the part.
			return this.scoreInBeats.get(i).get(Beat);
		}
	}

	return null;
}

	private MultiBeat getMultiBeat(int Part, int Beat)
{
	int maxNoteCount = 0;
	int PhraseCount = 0;
	for(int i = 0; i < this.scoreInBeats.size(); i++)
	{
		if(this.scoreInBeats.get(i).size() > 0 && this.scoreInBeats.get(i).get(0).getPart() == Part)	// if the phrase belongs to the Part
		{
			PhraseCount++;
			if(this.scoreInBeats.get(i).get(Beat).getNoteCount() > maxNoteCount)
			{
				maxNoteCount = this.scoreInBeats.get(i).get(Beat).getNoteCount();
			}
		}
	}

	// Rows are the phrases of the part and columns the widest beat at this index; cells of shorter
	// beats stay null until mb.sort() below makes them rests. Every phrase of the part needs a beat
	// at index Beat, or get(Beat) throws IndexOutOfBoundsException.
	MultiBeat mb = new MultiBeat(new NoteData[PhraseCount][maxNoteCount]);	// insert de List of all NoteData from the Beats as 2D Array

	int PhraseID = -1;
	for(int i = 0; i < this.scoreInBeats.size(); i++)
	{
		if(this.scoreInBeats.get(i).size() > 0 && this.scoreInBeats.get(i).get(0).getPart() == Part)	// if the phrase belongs to the Part
		{
			PhraseID++;
			Beat b = this.scoreInBeats.get(i).get(Beat);
			// This is overwritten for each phrase, so the instrument of the part's last phrase is
			// the one kept.
			mb.setInstrument(b.getInstrument());
			for(int j = 0; j < b.getNoteCount(); j++)
			{
				mb.setBeat(PhraseID, j, b.getNote(j));
			}
		}
	}

	mb.sort();

	return mb;
}

/**
 * searches for different interesting motifs in a 4/4 melody groups (beat) (== phrase)
 */
	private void getMotifs()
{
	boolean multiPhrase = false;

	ArrayList<Beat> alb = new ArrayList<Beat>();
	ArrayList<MultiBeat> albm = new ArrayList<MultiBeat>();

	for(int Part = 0; Part < this.alRepetitions.size(); Part++)
	{
		// A part with several phrases is handled as MultiBeat groups in alMultiMotifData,
		// otherwise as Beat groups in alMotifData. Each list gets entries only for parts of its
		// kind, so an index there is not a part number.
		if(this.hasMultiplePhrases(Part))	// if there is more than one line with this Part
		{
			multiPhrase = true;
		}

		ArrayList<ArrayList<MotifData>> alMotif = new ArrayList<ArrayList<MotifData>>();
		ArrayList<ArrayList<MultiMotifData>> alMultiMotif = new ArrayList<ArrayList<MultiMotifData>>();
		for(int Motif = 0; Motif < this.alRepetitions.get(Part).size(); Motif++)
		{
			for(int ID = 0; ID < this.alRepetitions.get(Part).get(Motif).size(); ID++)	// go through all motifs
			{
				if(multiPhrase)
				{
					MultiBeat mb = this.getMultiBeat(Part, this.alRepetitions.get(Part).get(Motif).get(ID));	// get from all phrases the element of this beat
					albm.add(mb);		// add the motif to this group
				}
				else
				{
					Beat b = this.getBeat(Part, this.alRepetitions.get(Part).get(Motif).get(ID));	// get from all phrases the element of this beat
					alb.add(b);		// add the motif to this group
				}
			}

			ArrayList<Integer> beatsToDo = new ArrayList<Integer>();
			if(multiPhrase)
			{
				for(int i = 0; i < albm.size(); i++)	// add possible beats to do
				{
					beatsToDo.add(i);
				}
			}
			else
			{
				for(int i = 0; i < alb.size(); i++)	// add possible beats to do
				{
					beatsToDo.add(i);
				}
			}

			if(multiPhrase)
			{
				ArrayList<MultiMotifData> almmd = new ArrayList<MultiMotifData>();
				this.getDifferentMultiMotifsFromPart(almmd, albm, beatsToDo);	// search for multiple types
				alMultiMotif.add(almmd);
				albm = new ArrayList<MultiBeat>();	// reset the groups
			}
			else
			{
				ArrayList<MotifData> almd = new ArrayList<MotifData>();
				this.getDifferentMotifsFromPart(almd, alb, beatsToDo);	// search for multiple types
				alMotif.add(almd);
				alb = new ArrayList<Beat>();	// reset the groups
			}

		}

		if(multiPhrase)
		{
			this.alMultiMotifData.add(alMultiMotif);
		}
		else
		{
			this.alMotifData.add(alMotif);
		}
		// The flag is reset here because it is only ever set to true above.
		multiPhrase = false;
	}
}

/**
 * tests if the compare beat is a repetition with template
 * @param template {@link Beat}
 * @param compare {@link Beat}
 * @retrun {@link Boolean}
 */
	private boolean isRepetition(Beat template, Beat compare)
{
	for(int i = 0; i < template.getNoteCount(); i++)
	{
		// Only the first template.getNoteCount() notes are compared; any further notes in compare
		// are not looked at.
		if(template.getNote(i).getPitch() !=  compare.getNote(i).getPitch())
		{
			return false;
		}
	}
	return true;
}

/**
 * tests if the compare beat is a sequenz with template
 * @param template {@link Beat}
 * @param compare {@link Beat}
 * @retrun {@link Boolean}
 */
	private boolean isSequenz(Beat template, Beat compare)
{
	for(int i = 0; i < template.getNoteCount()-1; i++)
	{
		// Sequenz means equal successive intervals, e.g. 60,62,64 and 65,67,69 both step -2,-2. A
		// repetition also passes, so isRepetition must be tested first. With fewer than two
		// template notes the loop does not run and the result is true. A rest's pitch of
		// Integer.MIN_VALUE makes these int differences wrap around.
		if((template.getNote(i).getPitch() - template.getNote(i+1).getPitch()) !=  (compare.getNote(i).getPitch() - compare.getNote(i+1).getPitch()))
		{
			return false;
		}
	}
	return true;
}

/**
 * tests if the compare beat is a krebs with template
 * @param template {@link Beat}
 * @param compare {@link Beat}
 * @retrun {@link Boolean}
 */
	private boolean isKrebs(Beat template, Beat compare)
{
	int Count = template.getNoteCount()-1;
	for(int i = 0; i < template.getNoteCount(); i++)
	{
		// Note i of the template is compared with note count-1-i of the compare, e.g. 60,62,64
		// against 64,62,60. Count comes from the template's note count.
		if(template.getNote(i).getPitch() !=  compare.getNote(Count).getPitch())
		{
			return false;
		}
		Count--;
	}
	return true;
}

/**
 * tests if the compare beat is a spiegel with template
 * @param template {@link Beat}
 * @param compare {@link Beat}
 * @retrun {@link Boolean}
 */
	private boolean isSpiegel(Beat template, Beat compare)
{
	for(int i = 0; i < template.getNoteCount()-1; i++)
	{
		// Mirror intervals: the template's steps are the compare's steps negated, e.g. 60,64,62
		// (-4,+2) against 60,56,58 (+4,-2).
		if((template.getNote(i).getPitch() - template.getNote(i+1).getPitch()) !=  -(compare.getNote(i).getPitch() - compare.getNote(i+1).getPitch()))
		{
			return false;
		}
	}
	return true;
}

/**
 * finds different motifs from alb and stores them in almd while removing collected data from beatsToDo
 * @param almd {@link ArrayList}
 * @param alb {@link ArrayList}
 * @param beatsToDo {@link ArrayList}
 */
	private void getDifferentMotifsFromPart(ArrayList<MotifData> almd, ArrayList<Beat> alb, ArrayList<Integer> beatsToDo)
{
	if(alb.size() > 0 && beatsToDo.size() > 0)
	{
		Beat template = alb.get(beatsToDo.get(0));
		// The template is consumed before comparing, so each call removes at least one index and
		// the recursion ends.
		beatsToDo.remove(0);

		ArrayList<Beat> aRep = new ArrayList<Beat>();
		ArrayList<Beat> aSeq = new ArrayList<Beat>();
		ArrayList<Beat> aKrebs = new ArrayList<Beat>();
		ArrayList<Beat> aSpiegel = new ArrayList<Beat>();

		for(int i = 0; i < beatsToDo.size(); i++)
		{
			int ID = beatsToDo.get(i);	// get beat ID

			// Each compared beat goes to the first category it fits, in the order repetition,
			// sequenz, krebs, spiegel. remove(i) followed by i-- keeps the loop on the element
			// that slid into position i.
			if(this.isRepetition(template, alb.get(ID)))	// if is repetition than add it here
			{
				beatsToDo.remove(i);
				aRep.add(alb.get(ID));
				i--;
				continue;
			}

			if(this.isSequenz(template, alb.get(ID)))	// if is sequenz than add it here
			{
				beatsToDo.remove(i);
				aSeq.add(alb.get(ID));
				i--;
				continue;
			}

			if(this.isKrebs(template, alb.get(ID)))	// if is krebs than add it here
			{
				beatsToDo.remove(i);
				aKrebs.add(alb.get(ID));
				i--;
				continue;
			}

			if(this.isSpiegel(template, alb.get(ID)))	// if is spiegel than add it here
			{
				beatsToDo.remove(i);
				aSpiegel.add(alb.get(ID));
				i--;
			}
		}

		// insert template for easier visualization
		if(aRep.size() > 0)
		{
			// The template is put in front of every non-empty group, so one template can appear in
			// up to four MotifData entries. Beats that fit no category stay in beatsToDo and
			// become later templates.
			aRep.add(0, template);	// add the template
			almd.add(new MotifData(aRep, "Rep", this.numerator, this.denominator, this.key));
		}

		if(aSeq.size() > 0)
		{
			aSeq.add(0, template);	// add the template
			almd.add(new MotifData(aSeq, "Seq", this.numerator, this.denominator, this.key));
		}

		if(aKrebs.size() > 0)
		{
			aKrebs.add(0, template);	// add the template
			almd.add(new MotifData(aKrebs, "Krebs", this.numerator, this.denominator, this.key));
		}

		if(aSpiegel.size() > 0)
		{
			aSpiegel.add(0, template);	// add the template
			almd.add(new MotifData(aSpiegel, "Spiegel", this.numerator, this.denominator, this.key));
		}

		this.getDifferentMotifsFromPart(almd, alb, beatsToDo);	// repeat search until no beat is left
	}
}

private void getDifferentMultiMotifsFromPart(ArrayList<MultiMotifData> almd, ArrayList<MultiBeat> albm, ArrayList<Integer> beatsToDo)
{
	if(albm.size() > 0 && beatsToDo.size() > 0)
	{
		MultiBeat template = albm.get(beatsToDo.get(0));
		beatsToDo.remove(0);

		ArrayList<MultiBeat> aRep = new ArrayList<MultiBeat>();
		ArrayList<MultiBeat> aSeq = new ArrayList<MultiBeat>();
		ArrayList<MultiBeat> aKrebs = new ArrayList<MultiBeat>();
		ArrayList<MultiBeat> aSpiegel = new ArrayList<MultiBeat>();

		for(int i = 0; i < beatsToDo.size(); i++)
		{
			int ID = beatsToDo.get(i);	// get beat ID

			if(this.isMultiRepetition(template, albm.get(ID)))	// if is repetition than add it here
			{
				beatsToDo.remove(i);
				aRep.add(albm.get(ID));
				i--;
				continue;
			}

			if(this.isMultiSequenz(template, albm.get(ID)))	// if is sequenz than add it here
			{
				beatsToDo.remove(i);
				aSeq.add(albm.get(ID));
				i--;
				continue;
			}

			if(this.isMultiKrebs(template, albm.get(ID)))	// if is krebs than add it here
			{
				beatsToDo.remove(i);
				aKrebs.add(albm.get(ID));
				i--;
				continue;
			}

			if(this.isMultiSpiegel(template, albm.get(ID)))	// if is spiegel than add it here
			{
				beatsToDo.remove(i);
				aSpiegel.add(albm.get(ID));
				i--;
			}
		}

		// insert template for easier visualization
		if(aRep.size() > 0)
		{
			aRep.add(0, template);	// add the template
			almd.add(new MultiMotifData(aRep, "Rep", this.numerator, this.denominator, this.key));
		}

		if(aSeq.size() > 0)
		{
			aSeq.add(0, template);	// add the template
			almd.add(new MultiMotifData(aSeq, "Seq", this.numerator, this.denominator, this.key));
		}

		if(aKrebs.size() > 0)
		{
			aKrebs.add(0, template);	// add the template
			almd.add(new MultiMotifData(aKrebs, "Krebs", this.numerator, this.denominator, this.key));
		}

		if(aSpiegel.size() > 0)
		{
			aSpiegel.add(0, template);	// add the template
			almd.add(new MultiMotifData(aSpiegel, "Spiegel", this.numerator, this.denominator, this.key));
		}

		this.getDifferentMultiMotifsFromPart(almd, albm, beatsToDo);	// repeat search until no beat is left
	}
}

private boolean isMultiRepetition(MultiBeat template, MultiBeat compare)
{
	NoteData[][] temp = template.getBeat();	// template
	NoteData[][] comp = compare.getBeat();	// compare this multibeat

	for(int i = 0; i < temp.length; i++)
	{
		// Row lengths must match. Rows of compare beyond the template's row count are not looked
		// at.
		if(temp[i].length != comp[i].length)
		{
			return false;
		}

		for(int j = 0; j < temp[i].length; j++)
		{
			if(temp[i][j].getPitch() != comp[i][j].getPitch())
			{
				return false;
			}
		}
	}
	return true;
}

private boolean isMultiSequenz(MultiBeat template, MultiBeat compare)
{
	NoteData[][] temp = template.getBeat();	// template
	NoteData[][] comp = compare.getBeat();	// compare this multibeat

	boolean bOnlyRest = true;
	// A compare reporting one note whose cells are all rests is rejected here, before the interval
	// tests.
	if(compare.getNoteCount() == 1)
	{
		for(int i = 0; i < temp.length; i++)
		{
			if(temp[i].length != comp[i].length)
			{
				return false;
			}

			for(int j = 0; j < temp[i].length; j++)
			{
				if(comp[i][j].getPitch() != Integer.MIN_VALUE)	// no rest
				{
					bOnlyRest = false;
				}
			}
		}

		if(bOnlyRest)
		{
			return false;
		}
	}

	for(int i = 0; i < temp.length; i++)
	{
		if(temp[i].length != comp[i].length)
		{
			return false;
		}

		for(int j = 0; j < temp[i].length-1; j++)
		{
			if((temp[i][j].getPitch() - temp[i][j+1].getPitch()) !=  (comp[i][j].getPitch() - comp[i][j+1].getPitch()))
			{
				return false;
			}
		}
	}

	// test also on the other axis
	if(temp.length > 0)
	{
		for(int i = 0; i < temp[0].length; i++)
		{
			for(int j = 0; j < temp.length-1; j++)
			{
				// Both axes must agree: horizontal steps within each phrase row, and vertical
				// steps between rows in each column, up to the width of the first row.
				if((temp[j][i].getPitch() - temp[j+1][i].getPitch()) !=  (comp[j][i].getPitch() - comp[j+1][i].getPitch()))
				{
					return false;
				}
			}
		}
	}

	return true;
}

private boolean isMultiKrebs(MultiBeat template, MultiBeat compare)
{
	NoteData[][] temp = template.getBeat();	// template
	NoteData[][] comp = compare.getBeat();	// compare this multibeat

	// With no rows the method returns true.
	if(temp.length > 0)
	{
		int Count = temp[0].length-1;
		for(int i = 0; i < temp.length; i++)	// horizontal
		{
			if(temp[i].length != comp[i].length)
			{
				return false;
			}

			for(int j = 0; j < temp[i].length; j++)
			{
				if(temp[i][j].getPitch() !=  comp[i][Count].getPitch())
				{
					return false;
				}
				Count--;
			}
			// Only the order within each row is reversed; the order of the rows is not compared.
			Count = temp[i].length-1;
		}
	}
	return true;
}

private boolean isMultiSpiegel(MultiBeat template, MultiBeat compare)
{
	NoteData[][] temp = template.getBeat();	// template
	NoteData[][] comp = compare.getBeat();	// compare this multibeat

	boolean bOnlyRest = true;
	if(compare.getNoteCount() == 1)
	{
		for(int i = 0; i < comp.length; i++)
		{
			for(int j = 0; j < comp[i].length; j++)
			{
				if(comp[i][j].getPitch() != Integer.MIN_VALUE)	// no rest
				{
					bOnlyRest = false;
				}
			}
		}

		if(bOnlyRest)
		{
			return false;
		}
	}

	for(int i = 0; i < temp.length; i++)
	{
		if(temp[i].length != comp[i].length)
		{
			return false;
		}

		for(int j = 0; j < temp[i].length-1; j++)
		{
			if((temp[i][j].getPitch() - temp[i][j+1].getPitch()) !=  -(comp[i][j].getPitch() - comp[i][j+1].getPitch()))
			{
				return false;
			}
		}
	}

	// test also on the other axis
	if(temp.length > 0)
	{
		for(int i = 0; i < temp[0].length; i++)
		{
			for(int j = 0; j < temp.length-1; j++)
			{
				// Here the vertical intervals between phrase rows must stay equal, not negated;
				// only the horizontal steps are mirrored.
				if((temp[j][i].getPitch() - temp[j+1][i].getPitch()) !=  (comp[j][i].getPitch() - comp[j+1][i].getPitch()))
				{
					return false;
				}
			}
		}
	}

	return true;
}

/**
 * finds different possible interesting motifs from possible out-of-order krebs motifs and stores them in the motif data lists
 */
	private void getMotifsFromOddKrebs()
{

	boolean multiPhrase = false;

	ArrayList<Beat> alb = new ArrayList<Beat>();
	ArrayList<MultiBeat> albm = new ArrayList<MultiBeat>();

	for(int Part = 0; Part < this.alPossibleKrebs.size(); Part++)
	{
		if(this.hasMultiplePhrases(Part))	// if there is more than one line with this Part
		{
			multiPhrase = true;
		}

		ArrayList<ArrayList<MotifData>> alMotif = new ArrayList<ArrayList<MotifData>>();
		ArrayList<ArrayList<MultiMotifData>> alMultiMotif = new ArrayList<ArrayList<MultiMotifData>>();
		for(int Motif = 0; Motif < this.alPossibleKrebs.get(Part).size(); Motif++)
		{
			for(int ID = 0; ID < this.alPossibleKrebs.get(Part).get(Motif).size(); ID++)	// go through all motifs
			{
				if(multiPhrase)
				{
					MultiBeat mb = this.getMultiBeat(Part, this.alPossibleKrebs.get(Part).get(Motif).get(ID));	// get from all phrases the element of this beat
					albm.add(mb);
				}
				else
				{
					Beat b = this.getBeat(Part, this.alPossibleKrebs.get(Part).get(Motif).get(ID));	// get from all phrases the element of this beat
					alb.add(b);		// add the motif to this group
				}
			}

			ArrayList<Integer> beatsToDo = new ArrayList<Integer>();
			if(multiPhrase)
			{
				for(int i = 0; i < albm.size(); i++)	// add possible beats to do
				{
					beatsToDo.add(i);
				}
			}
			else
			{
				for(int i = 0; i < alb.size(); i++)	// add possible beats to do
				{
					beatsToDo.add(i);
				}
			}

			if(multiPhrase)
			{
				ArrayList<MultiMotifData> almmd = new ArrayList<MultiMotifData>();
				this.getMultiOddKrebs(almmd, albm, beatsToDo);	// search for krebs motifs
				alMultiMotif.add(almmd);
				albm = new ArrayList<MultiBeat>();	// reset the groups
			}
			else
			{
				ArrayList<MotifData> almd = new ArrayList<MotifData>();
				this.getOddKrebs(almd, alb, beatsToDo);	// search for krebs motifs
				alMotif.add(almd);
				alb = new ArrayList<Beat>();	// reset the groups
			}


		}

		if(multiPhrase)
		{
			this.alMultiMotifData.add(alMultiMotif);
		}
		else
		{
			this.alMotifData.add(alMotif);
		}
		multiPhrase = false;
	}
}

	private void getOddKrebs(ArrayList<MotifData> almd, ArrayList<Beat> alb, ArrayList<Integer> beatsToDo)
{
	if(alb.size() > 0 && beatsToDo.size() > 0)
	{
		Beat template = alb.get(beatsToDo.get(0));
		beatsToDo.remove(0);

		ArrayList<Beat> aKrebs = new ArrayList<Beat>();

		// Only the krebs test is applied; beats that are not reversals stay for later templates.
		for(int i = 0; i < beatsToDo.size(); i++)
		{
			int ID = beatsToDo.get(i);	// get beat ID

			if(this.isKrebs(template, alb.get(ID)))	// if is krebs than add it here
			{
				beatsToDo.remove(i);
				aKrebs.add(alb.get(ID));
				i--;
			}
		}

		// insert template for easier visualization

		if(aKrebs.size() > 0)
		{
			aKrebs.add(0, template);	// add the template
			almd.add(new MotifData(aKrebs, "Krebs", this.numerator, this.denominator, this.key));
		}
		this.getOddKrebs(almd, alb, beatsToDo);	// repeat search until no beat is left

	}
}

	private void getMultiOddKrebs(ArrayList<MultiMotifData> almd, ArrayList<MultiBeat> albm, ArrayList<Integer> beatsToDo)
{
	if(albm.size() > 0 && beatsToDo.size() > 0)
	{
		MultiBeat template = albm.get(beatsToDo.get(0));
		beatsToDo.remove(0);

		ArrayList<MultiBeat> aKrebs = new ArrayList<MultiBeat>();

		for(int i = 0; i < beatsToDo.size(); i++)
		{
			int ID = beatsToDo.get(i);	// get beat ID

			if(this.isMultiKrebs(template, albm.get(ID)))	// if is krebs than add it here
			{
				beatsToDo.remove(i);
				aKrebs.add(albm.get(ID));
				i--;
			}
		}

		// insert template for easier visualization

		if(aKrebs.size() > 0)
		{
			aKrebs.add(0, template);	// add the template
			almd.add(new MultiMotifData(aKrebs, "Krebs", this.numerator, this.denominator, this.key));
		}

		this.getMultiOddKrebs(almd, albm, beatsToDo);	// repeat search until no beat is left
	}
}

/**
 * tests if there is more than one phrase that has the same part
 * @param Part {@link Integer}
 * @return
 */
	private boolean hasMultiplePhrases(int Part)
{
	int Count = 0;
	for(ArrayList<Beat> ald : this.scoreInBeats)
	{
		// A phrase is counted for the part of its first beat.
		if(ald.size() > 0 && ald.get(0).getPart() == Part)
		{
			Count++;
		}
	}

	if(Count > 1)
	{
		return true;
	}

	return false;
}

/**
 * prints the MotifData entries
 */
	private void printMotifs()
{
	for(ArrayList<ArrayList<MotifData>> alalmd : this.alMotifData)
	{
		for(ArrayList<MotifData> almd : alalmd)
		{
			for(MotifData md : almd)
			{
				this.outline(md.toString());
				this.writeToTextPane(md.toString() + "\n");
			}
		}
		this.outline("");
		this.writeToTextPane("\n");
	}
}

	private void printMultiMotifs()
{
	for(ArrayList<ArrayList<MultiMotifData>> alalmd : this.alMultiMotifData)
	{
		for(ArrayList<MultiMotifData> almd : alalmd)
		{
			for(MultiMotifData md : almd)
			{
				this.outline(md.toString());
				this.writeToTextPane(md.toString() + "\n");
			}
		}
		this.outline("");
		this.writeToTextPane("\n");
	}
}
}

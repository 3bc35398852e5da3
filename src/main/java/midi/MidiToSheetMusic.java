/*
 * Turns a jMusic score, or ready-made lists of beats, into abc4j staff notation shown in Swing.
 * The constructors store the title and metre and fill scoreInBeats, either through MidiQuantizer
 * or by packing each phrase into one beat. getNoteSheetFrame and getNoteSheetJScoreComponent then
 * build one abc4j Tune per part: key signature, time signature, then the notes from setNotes.
 * setNotes picks a reference C from the part's pitch range, and setNote, getNoteForKey and
 * setNoteDuration map each NoteData to an abc4j note's height, octave and length. The fields Major
 * and Vorzeichen are shared state that getNoteForKey reads, so they must be set before any notes
 * are built.
 */
package midi;

import abc.notation.Accidental;
import abc.notation.BarLine;
import abc.notation.KeySignature;
import abc.notation.Music;
import abc.notation.MultiNote;
import abc.notation.TimeSignature;
import abc.notation.Tune;
import abc.ui.swing.JScoreComponent;

import data.Beat;
import data.NoteData;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

public class MidiToSheetMusic{

	/**
	 * Outer list holds one list per phrase and the inner list holds its beats. A list's part is
	 * read from its first beat, and getPartCount relies on the last list having the highest part
	 * number. Stays null when a score constructor gets a null score, so the sheet builders must
	 * not be called on such an instance.
	 */
	ArrayList<ArrayList<Beat>> scoreInBeats=null;
	/**
	 * Set by both sheet builders from getPartCount; their loops run over parts 0 to PartCount-1.
	 */
	private int PartCount=0;
	private String title="";

	/**
	 * Metre written into each Tune's TimeSignature; 4/4 unless a constructor sets it.
	 */
	private int numerator=4,denominator=4;
	/**
	 * The bar length of this instance's metre, which decides its rest lengths.
	 */
	private double BEATLENGTH=4;

	/**
	 * Key mode and root name (such as "C#") read by the key switches and getNoteForKey. The keyed
	 * constructors set them, and getNoteSheetFrame overwrites them from KeyFinder; an empty root
	 * matches no switch case, so C stays.
	 */
	private boolean Major=true;
	private String Vorzeichen="";

	/**
	 * Uses beats already split by the caller, keeping the default key. BEATLENGTH counts quarter
	 * notes per bar: 3/4 gives 0.75*4 = 3.0, 6/8 gives 3.0 and 4/4 gives 4.0.
	 */
	public MidiToSheetMusic(ArrayList<ArrayList<Beat>> scoreInBeats,int numerator, int denominator,String title)
	{
		this.title=title;
		this.scoreInBeats=scoreInBeats;
		this.numerator=numerator;
		this.denominator=denominator;
		BEATLENGTH=((double)numerator/(double)denominator)*4;
	}
	
	/**
	 * Metre comes from the score. With quantize off, getScoreInBeats packs each phrase without
	 * changing its durations.
	 */
	public MidiToSheetMusic(Score score,boolean quantize)
	{
		if(score != null)
		{
			title=score.getTitle();
			numerator=score.getNumerator();
			denominator=score.getDenominator();
			BEATLENGTH=((double)numerator/(double)denominator)*4;

			if(quantize)
			{
				MidiQuantizer mq = new MidiQuantizer();
				scoreInBeats=mq.getQuantizedScoreInBeats(score);
			}else
			{
				getScoreInBeats(score);
			}
		}
	}
	
	/**
	 * Like the constructor above, but metre and key come from the arguments, so
	 * getNoteSheetJScoreComponent draws the given key.
	 */
	public MidiToSheetMusic(Score score,boolean quantize,int numerator, int denominator, String key,boolean major)
	{
		if(score != null)
		{
			title=score.getTitle();
			this.numerator=numerator;
			this.denominator=denominator;
			this.Major=major;
			Vorzeichen=key;
			BEATLENGTH=((double)numerator/(double)denominator)*4;
			if(quantize)
			{
				MidiQuantizer mq = new MidiQuantizer();
				scoreInBeats=mq.getQuantizedScoreInBeats(score);
			}else
			{
				getScoreInBeats(score);
			}
		}
	}
	
	/**
	 * Always quantizes; the text pane is handed to MidiQuantizer and the metre comes from the
	 * score.
	 */
	public MidiToSheetMusic(Score score,JTextPane textPane)
	{
		if(score != null)
		{
			title=score.getTitle();
			numerator=score.getNumerator();
			denominator=score.getDenominator();
			BEATLENGTH=((double)numerator/(double)denominator)*4;

			MidiQuantizer mq = new MidiQuantizer(textPane);
			scoreInBeats=mq.getQuantizedScoreInBeats(score);
		}

	}

	public MidiToSheetMusic(Score score,JTextPane textPane,int numerator, int denominator, String key,boolean major)
	{
		if(score != null)
		{
			title=score.getTitle();
			this.numerator=numerator;
			this.denominator=denominator;
			this.Major=major;
			Vorzeichen=key;
			BEATLENGTH=((double)numerator/(double)denominator)*4;

			MidiQuantizer mq = new MidiQuantizer(textPane);
			scoreInBeats=mq.getQuantizedScoreInBeats(score);
		}
	}

	/**
	 * Builds one beat list per phrase, each holding a single Beat with all of that phrase's notes
	 * in order. Every Beat is tagged part 0, so getPartCount gives 1 and the phrases of all parts
	 * are drawn as phrases of part 0.
	 */
	private void getScoreInBeats(Score scr) {
		scoreInBeats = new ArrayList<ArrayList<Beat>>();
		for (Part p:scr.getPartArray())
		{
			for(Phrase phr:p.getPhraseArray())
			{
				ArrayList<Beat> alb=new ArrayList<Beat>();
				Beat b=new Beat();
				b.setPart(0);
				b.setPhrase(0);
				for(Note n:phr.getNoteArray())
				{
					NoteData nd = new NoteData(n.getPitch());
					nd.setDuration(n.getDuration());
					// The raw duration doubles as the quantized one; setNoteDuration matches only
					// exact lengths, so any other value is drawn as a thirty-second.
					nd.setQuantizedDuration(n.getDuration());
					b.addNote(nd);
				}
				alb.add(b);
				scoreInBeats.add(alb);
			}
		}
	}

	private int getPartCount() {
		// An empty list, or an empty last phrase, gives 0 parts and so an empty sheet. Example:
		// lists tagged parts 0, 0, 1 give 1+1 = 2.
		if(scoreInBeats.size()>0 && scoreInBeats.get(scoreInBeats.size()-1).size()>0){
			return scoreInBeats.get(scoreInBeats.size()-1).get(0).getPart()+1;
		}
		return 0;
	}


	public JFrame getNoteSheetFrame() {

		// Key detection sums over every part at once, so all staves share one key signature.
		KeyFinder kf = new KeyFinder(getNoteDurationsForKeyFinding());
		String sKey = kf.getKey();
		KeySignature key=new KeySignature((byte) 0, (byte) 5);
		// sKey must hold a space before the root name, or substring(0,-1) throws. Sharp roots
		// are the natural with a sharp (C# -> 0, SHARP). An unknown name keeps C. 5 is used for
		// major and 6 for minor.
		if(sKey.substring(0,sKey.indexOf(" ")).equalsIgnoreCase("Major"))
		{
			// Writing Major and Vorzeichen here matters: setNotes below reaches getNoteForKey,
			// which reads them to spell black keys, so detection must finish before the part loop.
			Major = true;
			Vorzeichen = sKey.substring(sKey.indexOf(" ")+1, sKey.length());
			switch(Vorzeichen) {
				case "C": key=new KeySignature((byte) 0, (byte) 5);break;
				case "C#": key=new KeySignature((byte) 0, Accidental.SHARP, (byte) 5);break;
				case "D": key=new KeySignature((byte) 2, (byte) 5);break;
				case "D#": key=new KeySignature((byte) 2, Accidental.SHARP, (byte) 5);break;
				case "E": key=new KeySignature((byte) 4, (byte) 5);break;
				case "F": key=new KeySignature((byte) 5, (byte) 5);break;
				case "F#": key=new KeySignature((byte) 5, Accidental.SHARP, (byte) 5);break;
				case "G": key=new KeySignature((byte) 7, (byte) 5);break;
				case "G#": key=new KeySignature((byte) 7, Accidental.SHARP, (byte) 5);break;
				case "A": key=new KeySignature((byte) 9, (byte) 5);break;
				case "A#": key=new KeySignature((byte) 9, Accidental.SHARP, (byte) 5);break;
				case "B": key=new KeySignature((byte) 11, (byte) 5);break;
			}
		}else{
			Major = false;
			Vorzeichen = sKey.substring(sKey.indexOf(" ")+1, sKey.length());
			switch(Vorzeichen) {
				case "C": key=new KeySignature((byte) 0, (byte) 6);break;
				case "C#": key=new KeySignature((byte) 0, Accidental.SHARP, (byte) 6);break;
				case "D": key=new KeySignature((byte) 2, (byte) 6);break;
				case "D#": key=new KeySignature((byte) 2, Accidental.SHARP, (byte) 6);break;
				case "E": key=new KeySignature((byte) 4, (byte) 6);break;
				case "F": key=new KeySignature((byte) 5, (byte) 6);break;
				case "F#": key=new KeySignature((byte) 5, Accidental.SHARP, (byte) 6);break;
				case "G": key=new KeySignature((byte) 7, (byte) 6);break;
				case "G#": key=new KeySignature((byte) 7, Accidental.SHARP, (byte) 6);break;
				case "A": key=new KeySignature((byte) 9, (byte) 6);break;
				case "A#": key=new KeySignature((byte) 9, Accidental.SHARP, (byte) 6);break;
				case "B": key=new KeySignature((byte) 11, (byte) 6);break;
			}
		}
		
		JFrame j=new JFrame();
		// Parts are stacked top to bottom inside a scroll pane; DISPOSE_ON_CLOSE closes only this
		// window.
		j.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel p=new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));;

		j.setTitle(title);

		PartCount = getPartCount();

		// Each part gets its own Tune and score component with the same key and time signature;
		// midPitch picks the reference C for that part's octave marks.
		for(int i=0;i<PartCount;i++)
		{
			int midPitch=getMiddleNotePitch(i);
			Tune t=new Tune();
			Music music = t.getMusic();
			music.addElement(key);
			music.addElement(new TimeSignature(numerator, denominator));
			
			setNotes(music,i,midPitch);

			JScoreComponent score = new JScoreComponent();
			score.setJustification(true);
			score.setTune(t);

			p.add(score);
		}
		
		
		JScrollPane jsp = new JScrollPane(p);
		
		j.add(jsp);
		j.pack();
		return j;
	}
	
	/**
	 * Unlike getNoteSheetFrame, runs no key detection and uses Major and Vorzeichen as they stand;
	 * with the defaults true and "" no case matches and C major stays.
	 */
	public JScoreComponent getNoteSheetJScoreComponent() {

		KeySignature key=new KeySignature((byte) 0, (byte) 5);
		if(Major == true)
		{
			Major = true;
			switch(Vorzeichen) {
				case "C": key=new KeySignature((byte) 0, (byte) 5);break;
				case "C#": key=new KeySignature((byte) 0, Accidental.SHARP, (byte) 5);break;
				case "D": key=new KeySignature((byte) 2, (byte) 5);break;
				case "D#": key=new KeySignature((byte) 2, Accidental.SHARP, (byte) 5);break;
				case "E": key=new KeySignature((byte) 4, (byte) 5);break;
				case "F": key=new KeySignature((byte) 5, (byte) 5);break;
				case "F#": key=new KeySignature((byte) 5, Accidental.SHARP, (byte) 5);break;
				case "G": key=new KeySignature((byte) 7, (byte) 5);break;
				case "G#": key=new KeySignature((byte) 7, Accidental.SHARP, (byte) 5);break;
				case "A": key=new KeySignature((byte) 9, (byte) 5);break;
				case "A#": key=new KeySignature((byte) 9, Accidental.SHARP, (byte) 5);break;
				case "B": key=new KeySignature((byte) 11, (byte) 5);break;
			}
		}else{
			Major = false;
			switch(Vorzeichen) {
				case "C": key=new KeySignature((byte) 0, (byte) 6);break;
				case "C#": key=new KeySignature((byte) 0, Accidental.SHARP, (byte) 6);break;
				case "D": key=new KeySignature((byte) 2, (byte) 6);break;
				case "D#": key=new KeySignature((byte) 2, Accidental.SHARP, (byte) 6);break;
				case "E": key=new KeySignature((byte) 4, (byte) 6);break;
				case "F": key=new KeySignature((byte) 5, (byte) 6);break;
				case "F#": key=new KeySignature((byte) 5, Accidental.SHARP, (byte) 6);break;
				case "G": key=new KeySignature((byte) 7, (byte) 6);break;
				case "G#": key=new KeySignature((byte) 7, Accidental.SHARP, (byte) 6);break;
				case "A": key=new KeySignature((byte) 9, (byte) 6);break;
				case "A#": key=new KeySignature((byte) 9, Accidental.SHARP, (byte) 6);break;
				case "B": key=new KeySignature((byte) 11, (byte) 6);break;
			}
		}

		// A single component serves every part: setTune is called on it once per part, in part
		// order.
		JScoreComponent score = new JScoreComponent();
		PartCount = getPartCount();

		for(int i=0;i<PartCount;i++)
		{
			int midPitch=getMiddleNotePitch(i);
			Tune t=new Tune();
			Music music = t.getMusic();
			music.addElement(key);
			music.addElement(new TimeSignature(numerator, denominator));
			
			setNotes(music,i,midPitch);
			score.setJustification(true);
			score.setTune(t);
		}
		
		return score;
	}


	/**
	 * Sums quantized durations per pitch class, index 0 = C through 11 = B, matching only these
	 * twelve names (sharps C# and F#, flats Eb, Ab and Bb). Any other name, such as REST, adds
	 * nothing. Example: a C of 1 and two Gs of 0.5 give [0] = 1.0 and [7] = 1.0.
	 */
	private double[] getNoteDurationsForKeyFinding() {
		double[] noteDurations ={0,0,0,0,0,0,0,0,0,0,0,0};
			
		for (ArrayList<Beat> alb:scoreInBeats)
		{
			for(Beat b:alb)
			{
				for (NoteData nd:b.getBeat())
				{
					switch(nd.getNote()){
					case "C":noteDurations[0]+=nd.getQuantizedDuration();break;
					case "C#":noteDurations[1]+=nd.getQuantizedDuration();break;
					case "D":noteDurations[2]+=nd.getQuantizedDuration();break;
					case "Eb":noteDurations[3]+=nd.getQuantizedDuration();break;
					case "E":noteDurations[4]+=nd.getQuantizedDuration();break;
					case "F":noteDurations[5]+=nd.getQuantizedDuration();break;
					case "F#":noteDurations[6]+=nd.getQuantizedDuration();break;
					case "G":noteDurations[7]+=nd.getQuantizedDuration();break;
					case "Ab":noteDurations[8]+=nd.getQuantizedDuration();break;
					case "A":noteDurations[9]+=nd.getQuantizedDuration();break;
					case "Bb":noteDurations[10]+=nd.getQuantizedDuration();break;
					case "B":noteDurations[11]+=nd.getQuantizedDuration();break;
					default:break;
					}
				}
			}
		}
		
		
		
		return noteDurations;
	}

	/**
	 * Midpoint, by integer division, of the highest and lowest pitch over every phrase list of the
	 * part, skipping rests (Integer.MIN_VALUE). Example: 55 to 72 gives 127/2 = 63. A part with no
	 * pitched notes keeps high 0 and low 127, which also gives 63.
	 */
	private int getMiddleNotePitch(int Part) {
		int high=0;
		int low=127;
		for (ArrayList<Beat> alb:scoreInBeats)
		{
			if(alb.size()>0 && alb.get(0).getPart()==Part)
			{
			for(Beat b:alb)
			{
				for (NoteData nd:b.getBeat())
				{
					if(nd.getPitch()!=Integer.MIN_VALUE)
					{
						if(high<nd.getPitch())
						{
							high=nd.getPitch();
						}
						if(low>nd.getPitch())
						{
							low=nd.getPitch();
						}
					}
				}
			}
			}
		}
		
		return (high+low)/2;

	}
	

	/**
	 * Octave relative to the reference C: C=60 gives pitch 60..71 -> 1, 72 -> 2, 84 -> 3, 59 -> 0,
	 * 48 -> 0, 47 -> -1, 36 -> -1, 35 -> -2. Rests (Integer.MIN_VALUE) get 0.
	 */
	private int getOctaveHeightForNote(int Pitch, int C)
	{
		if(Pitch==Integer.MIN_VALUE)
		{
			return 0;
		}
		int Oct;
		if(Pitch<C)
		{
			// The -1 keeps C-1 through C-12 in one band at 0; each further 12 semitones lowers the
			// result by one.
			Oct=-((C-Pitch-1)/12);
		}else 
		{
			if(Pitch-C<12)
			{
				Oct=1;
			}else
			{
				Oct=(Pitch-C)/12==0?1:(Pitch-C)/12;
				Oct=Oct+1;
				
			}
		}
		return Oct;
	}

	/**
	 * Rounds midPitch to the nearest multiple of 12 from 0 to 120, with a tie going to the lower
	 * C. Example: 66 is 6 from both 60 and 72, so 60; 67 gives 72. Values below 0 give 0, and
	 * values above 120 find no larger C and fall through to 60.
	 */
	private int getC(int midPitch)
	{
		int[] Cs={0,12,24,36,48,60,72,84,96,108,120};

		for(int i=0;i<Cs.length;i++)
		{
			if(midPitch==Cs[i])
			{
				return Cs[i];
			}else if(midPitch<Cs[i])
			{
				if(i==0)
				{
					return Cs[i];
				}else
				{
					if(Cs[i]-midPitch<midPitch-Cs[i-1])
					{
						return Cs[i];
					}else
					{
						return Cs[i-1];
					}
				}
			}
		}
		return 60;
	}
	
	/**
	 * Largest note count any phrase of the part holds at this beat index; lists shorter than the
	 * index are skipped. The part is checked on the beat at that index, not on the list's first
	 * beat. 0 means the beat is empty in every phrase.
	 */
	private int getLongestBeatNoteCount(int part,int beat)
	{
		int max=0;
		for(ArrayList<Beat> ald:scoreInBeats)
		{
			if(ald.size()>beat)
			{
			if(ald.get(beat).getPart()==part)
			{
				if(max<ald.get(beat).getNoteCount())
				{
					max=ald.get(beat).getNoteCount();
				}
			}
			}
		}
		return max;
	}

	/**
	 * True when two or more beat lists start with a beat of this part; this selects the
	 * chord-building branch of setNotes.
	 */
	private boolean hasMultiplePhrases(int Part) {
		int Count=0;
		for (ArrayList<Beat> alb:scoreInBeats)
		{
			if(alb.size()>0 && alb.get(0).getPart()==Part)
			{
				Count++;
			}
		}
		if(Count>1){return true;}else{return false;}
	}

	/**
	 * With several phrases, only the beat indices of the first phrase are walked. Beats past its
	 * length in other phrases are not drawn. A beat empty in every phrase becomes one rest of
	 * BEATLENGTH, which setNoteDuration maps to a whole note for 4/4 and a dotted half for 3/4.
	 */
	private void setNotes(Music music, int Part,int midPitch) {
		int BigC=getC(midPitch);
		if(hasMultiplePhrases(Part))
		{
			for (ArrayList<Beat> alb:scoreInBeats)
			{
				if(alb.size()>0 && alb.get(0).getPart()==Part)
				{
					for(int beat=0;beat<alb.size();beat++)
					{
						// Each note position i becomes one MultiNote stacking the i-th notes of
						// all the part's phrases, so a beat where one phrase holds 3 notes yields
						// 3 chord columns.
						int noteCount=getLongestBeatNoteCount(Part,beat);
						if(noteCount==0)
						{
							// Height -128 is the same value setNote gives rests and unknown names.
							abc.notation.Note n=new abc.notation.Note((byte) -128);
							NoteData nd=new NoteData();
							nd.setQuantizedDuration(BEATLENGTH);
							setNoteDuration(nd,n);
							music.addElement(n);
						}else
						{
							for(int i=0;i<noteCount;i++)
							{
								music.addElement(new MultiNote(getMultiNote(Part,beat,i,BigC)));
							}
						}
						// A bar line follows every beat in both branches, so each Beat is drawn as
						// its own measure.
						music.addElement(new BarLine());
					}
					// only the first phrase is walked; getMultiNote gathers all phrases of the part per beat
					break;
				}
			}
		}else
		{
			for (ArrayList<Beat> alb:scoreInBeats)
			{
				if(alb.size()>0 && alb.get(0).getPart()==Part)
				{
					for(Beat b:alb)
					{
						for (NoteData nd:b.getBeat())
						{
							abc.notation.Note n=new abc.notation.Note((byte) 0);
							setNote(nd, n);
							// The octave goes through a decimal string into Byte.valueOf; for
							// pitches 0 to 127 and a C from 0 to 120 it lies between -9 and 11,
							// which fits a byte.
							n.setOctaveTransposition(Byte.valueOf(getOctaveHeightForNote(nd.getPitch(),BigC)+""));
							setNoteDuration(nd,n);
							music.addElement(n);
						}
						music.addElement(new BarLine());
					}
				}
			}
		}
	}

	/**
	 * Takes the beat at this index from every list of the part and reads the note-th note of each.
	 * Pitched notes form the returned chord. Rests only set the length of one shared rest, so the
	 * last rest seen decides it. When no pitched note is found, that single rest is returned; a
	 * mix of rests and notes returns only the notes.
	 */
	private Vector<abc.notation.Note> getMultiNote(int Part, int beat, int note, int BigC) {
		ArrayList<Beat> al=new ArrayList<Beat>();
		for (ArrayList<Beat> alb:scoreInBeats)
		{
			if(alb.size()>beat)
			{
				if(alb.get(beat).getPart()==Part)
				{
					al.add(alb.get(beat));
				}
			}
		}
		boolean OnlyRest=true;
		Vector<abc.notation.Note> vn=new Vector<abc.notation.Note>();
		Vector<abc.notation.Note> restVector=new Vector<abc.notation.Note>();
		abc.notation.Note nRest=new abc.notation.Note((byte) -128);
		for(Beat b:al)
		{
			NoteData nd=b.getNote(note);
			if(nd!=null)
			{
				if(!nd.getNote().equalsIgnoreCase("REST"))
				{
					OnlyRest=false;
					abc.notation.Note n=new abc.notation.Note((byte) 0);
					setNote(nd, n);
					n.setOctaveTransposition(Byte.valueOf(getOctaveHeightForNote(nd.getPitch(),BigC)+""));
					setNoteDuration(nd,n);
					vn.add(n);
				}else
				{
					setNoteDuration(nd,nRest);
				}
			}
		}
		if(OnlyRest){restVector.add(nRest);return restVector;}else{return vn;}
	}

	private void setNote(NoteData nd,
			abc.notation.Note n) {
		// Naturals map to semitones above C (C = 0 to B = 11). The five black-key names are
		// spelled through getNoteForKey. REST and any other name get -128, the rest height used
		// throughout this class.
		switch (nd.getNote()){
		case "C":n.setHeight((byte) 0);break;
		case "D":n.setHeight((byte) 2);break;
		case "E":n.setHeight((byte) 4);break;
		case "F":n.setHeight((byte) 5);break;
		case "G":n.setHeight((byte) 7);break;
		case "A":n.setHeight((byte) 9);break;
		case "B":n.setHeight((byte) 11);break;
		case "C#":
		case "F#":
		case "Bb":
		case "Ab":
		case "Eb":n.setHeight(getNoteForKey(nd));
		break;
		case "REST":n.setHeight((byte) -128);break;
		default:n.setHeight((byte) -128);break;
		}
	}

	/**
	 * Chooses the natural letter height that a black-key name is written on, from Major and
	 * Vorzeichen. Names no key case returns for fall to the closing switch, which puts sharps on
	 * the letter below (C# to 0, F# to 5) and flats on the letter above (Ab to 9, Eb to 4, Bb to
	 * 11). Example: Major with root "E" returns 2 for Eb and 0 for C#.
	 */
	private byte getNoteForKey(NoteData nd) {
		
		// Partitur mit 1 Kreuz => G 
		if((Major == true && Vorzeichen.equalsIgnoreCase("G#"))||(Major == false && Vorzeichen.equalsIgnoreCase("F"))){
			if(nd.getNote().equalsIgnoreCase("C#")){
				return (byte) 2;
			}
		// Partitur mit 2 Kreuzen => D
		}else if((Major == true && Vorzeichen.equalsIgnoreCase("C#"))||(Major == false && Vorzeichen.equalsIgnoreCase("B"))
				||(Major == true && Vorzeichen.equalsIgnoreCase("F#"))||(Major == false && Vorzeichen.equalsIgnoreCase("D#"))
				||(Major == true && Vorzeichen.equalsIgnoreCase("B"))||(Major == false && Vorzeichen.equalsIgnoreCase("G#"))){
			if(nd.getNote().equalsIgnoreCase("C#")){
				return (byte) 2;
			}else if(nd.getNote().equalsIgnoreCase("F#")){
				return (byte) 7;
			}	
		}
		// Partitur mit 3 Kreuzen => A
		if((Major == true && Vorzeichen.equalsIgnoreCase("A"))||(Major == false && Vorzeichen.equalsIgnoreCase("F#"))){
			if(nd.getNote().equalsIgnoreCase("Ab")){
				return (byte) 7;
			}
		}
		// Partitur mit 4 Kreuzen => E
		else if((Major == true && Vorzeichen.equalsIgnoreCase("E"))||(Major == false && Vorzeichen.equalsIgnoreCase("C#"))){
			if(nd.getNote().equalsIgnoreCase("Ab")){
				return (byte) 7;
			}else if(nd.getNote().equalsIgnoreCase("Eb")){
				return (byte) 2;
			}
		}
		// Partitur mit 5 Kreuzen => H
		else if((Major == true && Vorzeichen.equalsIgnoreCase("B"))||(Major == false && Vorzeichen.equalsIgnoreCase("G#"))){
			if(nd.getNote().equalsIgnoreCase("Ab")){
				return (byte) 7;
			}else if(nd.getNote().equalsIgnoreCase("Eb")){
				return (byte) 2;
			}else if(nd.getNote().equalsIgnoreCase("Bb")){
				return (byte) 9;
			}
		}
		// Noten mit B
		switch(nd.getNote()){
			case "C#":return (byte) 0;
			case "F#":return (byte) 5;
			case "Bb":return (byte) 11;
			case "Ab":return (byte) 9;
			case "Eb":return (byte) 4;
		}
		return (byte) 0;
	}

	/**
	 * Exact double comparison, drawn in abc4j's note lengths. A triplet (0.33 or a third) is drawn
	 * as an eighth, dotted lengths (3, 1.5, 0.75) dotted, and any unlisted value becomes a
	 * thirty-second.
	 */
	private void setNoteDuration(NoteData nd,
			abc.notation.Note n) {
		// Durations count quarter notes, 4 being a whole note. Worked through BEATLENGTH: 6/8
		// gives 3.0, a dotted half rest, while 5/4 gives 5.0, which matches no branch and falls to
		// a thirty-second.
		if(nd.getQuantizedDuration()==4) //ganze Note
		{
			n.setStrictDuration(abc.notation.Note.WHOLE);
		}else if(nd.getQuantizedDuration()==3) // punktierte halbe Note
		{
			n.setStrictDuration(abc.notation.Note.HALF);
			n.setDotted((byte) 1);
		}else if(nd.getQuantizedDuration()==2) // halbe Note
		{
			n.setStrictDuration(abc.notation.Note.HALF);
		}else if(nd.getQuantizedDuration()==1.5) // punktierte viertel
		{
			n.setStrictDuration(abc.notation.Note.QUARTER);
			n.setDotted((byte) 1);
		}else if(nd.getQuantizedDuration()==1) // viertel
		{
			n.setStrictDuration(abc.notation.Note.QUARTER);
		}else if(nd.getQuantizedDuration()==0.75) // punktierte achtel
		{
			n.setStrictDuration(abc.notation.Note.EIGHTH);
			n.setDotted((byte) 1);
		}else if(nd.getQuantizedDuration()==0.5) //achter
		{
			n.setStrictDuration(abc.notation.Note.EIGHTH);
		}else if(nd.getQuantizedDuration()==0.33||nd.getQuantizedDuration()==1.0/3) //triole
		{
			n.setStrictDuration(abc.notation.Note.EIGHTH);
		}
		else if(nd.getQuantizedDuration()==0.25) //sechzehntel
		{
			n.setStrictDuration(abc.notation.Note.SIXTEENTH);
		}else{
			n.setStrictDuration(abc.notation.Note.THIRTY_SECOND);
		}
	}
}

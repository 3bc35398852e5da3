/*
 * Composes a multi-part jMusic Score for one music category from motifs stored in a database. The
 * constructor runs one fixed pipeline. It picks a melody instrument and loads start motifs, then
 * pads them and moves them to C major or A minor. It breeds new beats by crossover and mutation
 * until a fitness filter leaves enough. It then moves the beats to the chosen key, fits them into
 * a pitch range and chains them by the category's note transition weights. Counter parts for each
 * listed instrument follow the melody in the Score that getComposition returns, which is null when
 * a step finds nothing.
 */
package compose;

import data.INoteAmount;
import data.MIDIBaseChord;
import data.MIDIBaseChords;
import data.MIDIMelodicInstrument;
import data.MIDIPartData;
import data.MultiBeat;
import data.NoteData;

import database.DatabaseInterface;

import genetic.PolyphonFitnessFunction;

import gui.ComposingStatusDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

/**
 * Each instance composes once. The constructor does all the work and leaves its result in score.
 * numerator, major, key, volumes, beatTransitions and alParts are shared state read by the helper
 * methods it calls.
 */
public class PolyphonGeneticComposer {

	/**
	 * Credentials and address handed to every new DatabaseInterface; each query opens and closes
	 * its own connection.
	 */
	private String user = "";
	private String pw = "";
	private String url = "";
	/**
	 * jMusic counts rhythm values in quarter notes, so a quarter is 1; note lengths here are
	 * quarters times PPQN.
	 */
	private static int PPQN = 1;
	/**
	 * MIDI program numbers of all parts in order, where 200 marks unpitched percussion. A part's
	 * position in this array picks its volume and, through getChannel, its channel.
	 */
	private int[] instruments = null;
	/**
	 * Category whose motifs, time signature, note amounts and beat transitions are read from the
	 * database.
	 */
	private int category = -1;
	/**
	 * Beats per minute, used for the score and for the beat count.
	 */
	private int tempo = 120;
	private int tracklength = 10; // in seconds
	/**
	 * Holds only the root name of the requested key, such as C from "C major"; the mode goes into
	 * major.
	 */
	private String key = "C";
	private boolean major = true;
	/**
	 * Static, so every construction overwrites it for all instances. It is the number of motifs
	 * requested and the number of beats kept when no beat passes grading.
	 */
	private static int STARTSIZE = 5;
	/**
	 * Quarters per beat: 2, 3 or 4 once getNumerator has run. Every beat is padded to this length
	 * and checked against it.
	 */
	private int numerator = 4;
	/**
	 * Instrument family table filled by initialiseInstruments: sixteen ranges of eight program
	 * numbers, each with its flags.
	 */
	private MIDIMelodicInstrument[] mmi = new MIDIMelodicInstrument[16];
	/**
	 * Result of the constructor; stays null when no melody instrument, motif, valid range or beat
	 * chain is found.
	 */
	private Score score = null;
	/**
	 * Twelve pitch names whose indexes are the semitone offsets from C used by getHalftoneSteps.
	 */
	private String[] transposeStep = { "C", "C#", "D", "Eb", "E", "F", "F#",
			"G", "Ab", "A", "Bb", "B" };
	/**
	 * Counter parts filled by generateCounterParts and added to the score after the melody part.
	 */
	private ArrayList<Part> alParts = new ArrayList<Part>();
	/**
	 * Dynamics, indexed like instruments.
	 */
	private int[] volumes = null;
	/**
	 * Minimum fitness a beat needs to survive gradeBeats.
	 */
	private double fitness = 0.5;
	/**
	 * Transition weights, with rows for the last note of a beat and columns for the first note of
	 * its follower, both indexed as in getIDForNote. Replaced from the database in connectBeats.
	 */
	private int[][] beatTransitions = new int[12][12];
	/**
	 * Switches for the three breeding operators; with all three off, createNewBeats duplicates
	 * beats instead.
	 */
	private boolean Crossover = true;
	private boolean NPointCrossover = true;
	private boolean Mutation = true;

	/**
	 * Runs the whole composition. csd, when given, is told only after a score has been built, and
	 * is not told on any failure path.
	 */
	public PolyphonGeneticComposer(int category, int tempo, int tracklength,
			int[] instruments, int[] volumes, int startPopulation,
			double fitness, String key, String user, String pw, String url,
			ComposingStatusDialog csd, boolean Crossover,
			boolean NPointCrossover, boolean Mutation) {
		STARTSIZE = startPopulation;
		this.category = category;
		this.tempo = tempo;
		this.tracklength = tracklength;
		this.instruments = instruments;
		this.volumes = volumes;
		this.fitness = fitness;
		this.user = user;
		this.pw = pw;
		this.url = url;
		this.Crossover = Crossover;
		this.NPointCrossover = NPointCrossover;
		this.Mutation = Mutation;
		// key must hold a root and a mode separated by its first space, as in "Eb minor". Any
		// second word other than major, in any letter case, selects minor.
		this.key = key.substring(0, key.indexOf(" "));
		if (key.substring(key.indexOf(" ") + 1).equalsIgnoreCase("major"))
			major = true;
		else
			major = false;
		// The family table must be filled before the melody instrument is chosen, because that
		// choice looks instruments up in it.
		initialiseInstruments();
		int chosenInstrument = chooseInstrumentForMelody();
		if (chosenInstrument == -1)
			score = null;
		else {
			// The numerator must be known before motifs are requested, since the database query
			// filters by it.
			numerator = getNumerator();
			MIDIPartData mpd = getStartMotifs(chosenInstrument);
			if (mpd == null)
				score = null;
			else {
				// Order matters: beats are brought to C major or A minor and to one octave before
				// breeding, so crossover mixes notes in a common tonality. Only the bred beats are
				// moved to the chosen key and range-checked.
				mpd = fillUpMotifs(mpd.clone());
				mpd = transposeMotifsToBaseTonality(mpd.clone());
				mpd = setMotifsToSameOctave(mpd.clone());
				mpd = generateBeats(mpd.clone());
				mpd = transposeMotifsToChosenTonality(mpd.clone());
				// checkBeats gives null when the pitches cannot be fitted into 12..115, which ends
				// composing without a score.
				mpd = checkBeats(mpd.clone());
				// connectBeats returns null when no chain of followers is found.
				if (mpd != null)
					mpd = connectBeats(mpd.clone());
				if (mpd != null) {
					// Counter parts must be in alParts before getPolyphoneScore adds them behind
					// the melody.
					generateCounterParts(mpd, chosenInstrument);
					score = getPolyphoneScore(mpd);
					if (csd != null)
						csd.Finished();
				} else {
					score = null;
				}
			}
		}
	}

	/**
	 * Prints the lowest and highest sounding pitch of each beat. A beat of rests only prints min
	 * 127 and max 0.
	 */
	private void printMinMaxPitchOfEachBeat(MIDIPartData mpd) {
		for (MultiBeat mb : mpd.getMultiBeats()) {
			int min = 127;
			int max = 0;
			NoteData[][] ndArr = mb.getBeat();
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < ndArr[i].length; j++) {
					if (ndArr[i][j].getPitch() != Integer.MIN_VALUE) {
						if (min > ndArr[i][j].getPitch())
							min = ndArr[i][j].getPitch();
						if (max < ndArr[i][j].getPitch())
							max = ndArr[i][j].getPitch();
					}
				}
			}
			System.out.println("min: " + min + " max: " + max);
		}
	}

	/**
	 * Prints the identity hash of every NoteData, beat by beat with a blank line between beats,
	 * which shows whether beats share note objects.
	 */
	private void printIdentityHashCode(MIDIPartData mpd) {
		for (MultiBeat mb : mpd.getMultiBeats()) {
			NoteData[][] ndArr = mb.getBeat();
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < ndArr[i].length; j++) {
					System.out.println(System.identityHashCode(ndArr[i][j]));
				}
			}
			System.out.println("");
		}
	}

	/**
	 * Prints the pitches of a beat, one phrase per line, followed by a blank line.
	 */
	private void printNoteDataArray(NoteData[][] nd) {
		for (int i = 0; i < nd.length; i++) {
			for (int j = 0; j < nd[i].length; j++) {
				System.out.print(nd[i][j].getPitch() + " ");
			}
			System.out.print("\n");
		}
		System.out.print("\n");
	}

	/**
	 * calculates the translation steps and translates the motifs to the base
	 * tonality (C for major, A for minor)
	 * 
	 * @param mpd
	 * @return
	 */
	private MIDIPartData transposeMotifsToBaseTonality(MIDIPartData mpd) {
		// Each beat is moved from its own stored key. The 200 makes TransposeBeat work out the
		// steps, so beats from different source keys get different shifts.
		ArrayList<MultiBeat> almbTemp = new ArrayList<MultiBeat>();
		for (MultiBeat mb : mpd.getMultiBeats()) {
			if (major)
				almbTemp.add(TransposeBeat(mb, mb.getKey(), "C", 200));
			else
				almbTemp.add(TransposeBeat(mb, mb.getKey(), "A", 200));
		}

		mpd.setMultiBeat(almbTemp);
		return mpd;
	}

	/**
	 * Takes the first beat's average pitch as the reference and moves every later beat by whole
	 * octaves toward it, so the pool lies in one register.
	 */
	private MIDIPartData setMotifsToSameOctave(MIDIPartData mpd) {
		ArrayList<MultiBeat> almbTemp = new ArrayList<MultiBeat>();
		int refAvg = 0;
		boolean first = true;
		for (MultiBeat mb : mpd.getMultiBeats()) {
			if (first) {
				refAvg = getAveragePitch(mb);
				almbTemp.add(mb);
				first = false;
			} else {
				almbTemp.add(getMultiBeatInCorrectOctave(mb, refAvg));
			}
		}
		mpd.setMultiBeat(almbTemp);
		return mpd;
	}

	/**
	 * This method creates NEW beats based on the Start-Motives and grades them
	 * (as long as there are not enough beats)
	 * 
	 * @param mpd
	 * @return
	 */
	private MIDIPartData generateBeats(MIDIPartData mpd) {
		boolean notEnough = true;
		int beatcount = getBeatCountForTrack();
		// The inner loop breeds until the pool reaches beatcount. Grading may then shrink it below
		// that count, and the outer loop breeds again from the survivors.
		while (notEnough) {
			while (mpd.getMultiBeats().size() < beatcount) {
				mpd = createNewBeats(mpd.clone());
			}
			mpd = gradeBeats(mpd.clone());
			if (mpd.getMultiBeats().size() >= beatcount) {
				notEnough = false;
			}
		}
		return mpd;
	}

	/**
	 * calculates the translation steps and translates the motifs to the
	 * calculated tone
	 * 
	 * @param mpd
	 * @return
	 */
	private MIDIPartData transposeMotifsToChosenTonality(MIDIPartData mpd) {
		// The steps are computed once, from C or A to the chosen key, and passed on so every beat
		// gets the same shift. An E minor request gives getHalftoneSteps("A", "E") = -5.
		int Steps;
		if (major)
			Steps = getHalftoneSteps("C", key);
		else
			Steps = getHalftoneSteps("A", key);
		ArrayList<MultiBeat> almbTemp = new ArrayList<MultiBeat>();
		for (MultiBeat mb : mpd.getMultiBeats()) {
			if (major)
				almbTemp.add(TransposeBeat(mb, "C", key, Steps));
			else
				almbTemp.add(TransposeBeat(mb, "A", key, Steps));
		}
		mpd.setMultiBeat(almbTemp);
		return mpd;
	}

	/**
	 * if the pitches of the beats leave the range 12..115 on one side, all
	 * beats are shifted by an octave; if they leave it on both sides, or one
	 * octave does not bring them back, null is returned
	 * 
	 * @param mpd
	 * @return
	 */
	private MIDIPartData checkBeats(MIDIPartData mpd) {
		// Because min starts at 127 and max at 0, a pool of rests only leaves min above max; that
		// takes the first branch and is returned unchanged.
		int min = 127;
		int max = 0;
		for (MultiBeat mb : mpd.getMultiBeats()) {
			NoteData[][] ndArr = mb.getBeat();
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < ndArr[i].length; j++) {
					if (ndArr[i][j].getPitch() != Integer.MIN_VALUE) {
						if (min > ndArr[i][j].getPitch())
							min = ndArr[i][j].getPitch();
						if (max < ndArr[i][j].getPitch())
							max = ndArr[i][j].getPitch();
					}
				}
			}
		}
		if (min >= 12 && max <= 115) {
			return mpd;
		} else if (min >= 12 && max > 115 && min - 12 >= 12 && max - 12 <= 115) {
			for (MultiBeat mb : mpd.getMultiBeats()) {
				NoteData[][] ndArr = mb.getBeat();
				for (int i = 0; i < ndArr.length; i++) {
					for (int j = 0; j < ndArr[i].length; j++) {
						if (ndArr[i][j].getPitch() != Integer.MIN_VALUE)
							ndArr[i][j].setPitch(ndArr[i][j].getPitch() - 12);
					}
				}
				mb.setBeat(ndArr);
			}
			return mpd;
		} else if (min < 12 && max <= 115 && min + 12 >= 12 && max + 12 <= 115) {
			for (MultiBeat mb : mpd.getMultiBeats()) {
				NoteData[][] ndArr = mb.getBeat();
				for (int i = 0; i < ndArr.length; i++) {
					for (int j = 0; j < ndArr[i].length; j++) {
						if (ndArr[i][j].getPitch() != Integer.MIN_VALUE)
							ndArr[i][j].setPitch(ndArr[i][j].getPitch() + 12);
					}
				}
				mb.setBeat(ndArr);
			}
			return mpd;
		}
		return null;
	}

	/**
	 * connects the beats, starting with a random beat and choosing followers
	 * following the beat transitions of the selected category
	 * 
	 * @param mpd
	 * @return
	 */
	private MIDIPartData connectBeats(MIDIPartData mpd) {
		// The chain aims for the same beat count that generateBeats bred for, and the loop ends
		// once it holds that many or more.
		int beatcount = getBeatCountForTrack();
		int min = 0;
		int max = mpd.getMultiBeats().size() - 1;
		DatabaseInterface dbi = new DatabaseInterface(this.user, this.pw,
				this.url);
		// Transitions for this category are reloaded on each call, before the first follower is
		// drawn.
		beatTransitions = dbi.getBeatTransition(this.category);
		dbi.closeConnection();
		// Random start index in 0..size-1; the same formula picks a new start on every restart.
		int startID = min + (int) (Math.random() * ((max - min) + 1));
		ArrayList<MultiBeat> almb = new ArrayList<MultiBeat>();
		boolean goOn = true;
		int searches = 0;
		while (goOn) {
			if (almb.size() < beatcount) {
				// startID != -1 means the chain is empty. In that case the start beat and its
				// follower are placed, or the search restarts from another random beat when no
				// follower is found. Afterwards startID stays -1 and the chain grows one follower
				// at a time; a missing follower removes the last beat instead, and a chain that
				// runs empty starts again. After 100 searches per beat there is no chain (null).
				if (++searches > 100 * beatcount)
					return null;
				if (startID != -1) {
					MultiBeat mb = mpd.getMultiBeats().get(startID);
					almb.add(mb);
					mb = getFollower(mb, mpd);
					if (mb != null) {
						almb.add(mb);
						startID = -1;
					} else {
						almb = new ArrayList<MultiBeat>();
						startID = min + (int) (Math.random() * ((max - min) + 1));
					}
				} else {
					MultiBeat mb = getFollower(almb.get(almb.size() - 1), mpd);
					if (mb != null)
						almb.add(mb);
					else {
						// Dropping the last beat lets the next round draw a different follower for
						// the beat before it.
						almb.remove(almb.size() - 1);
						if (almb.isEmpty())
							startID = min + (int) (Math.random() * ((max - min) + 1));
					}
				}
			} else
				goOn = false;
		}
		// The chain holds references to pooled beats, so one beat object may appear several times
		// in it.
		mpd.setMultiBeat(almb);
		return mpd;
	}

	/**
	 * 200 selects unpitched percussion, which is added once after the loop, and 112..119 form the
	 * pitched percussion group. pos is the instrument's place in the list, so each part reads its
	 * own volumes[pos] and its own channel from getChannel(pos).
	 */
	private void generateCounterParts(MIDIPartData mpd, int chosenInstrument) {
		// pos counts every entry of instruments, including skipped ones, so positions stay aligned
		// with volumes and channels.
		int pos = 0;
		int percussions = -1;
		for (int i : instruments) {
			// The melody instrument gets no counter part here unless it is a pitched percussion,
			// which the third branch still handles. If the melody program is listed twice, both
			// entries are skipped.
			if ((i != chosenInstrument) && (i != 200) && (i < 112 || i > 119)) {
				Part pTemp = createCounterParts(mpd, i, pos);
				if (pTemp != null)
					alParts.add(pTemp);
			} else if (i == 200) {
				// Only the last position holding 200 is remembered, so at most one drum part is
				// added.
				percussions = pos;
			} else if (i >= 112 && i <= 119) {
				// pitched percussions
				alParts.add(createPercussivs(mpd, i, pos));
			}
			pos++;
		}
		// The drum part is built only when the chain has beats, and it uses the volume at the 200
		// entry's position.
		if (percussions != -1 && mpd.getMultiBeats().size() > 0)
			alParts.add(createPercussions(mpd, percussions));
	}

	/**
	 * The channel of the part at this place in the instrument list: from 9 on one higher, past
	 * the drum channel.
	 */
	private int getChannel(int part) {
		// Part positions 0..8 keep their number; from 9 on one is added, so position 9 plays on
		// channel 10.
		return part < 9 ? part : part + 1;
	}

	/**
	 * channel is the part's position in instruments, not yet a MIDI channel; the part builders map
	 * it through getChannel and use it to index volumes. The first family range containing the
	 * program decides the kind of part. A program outside every range, such as 200, gives null,
	 * which the caller skips.
	 */
	private Part createCounterParts(MIDIPartData almb, int instrument,
			int channel) {
		for (MIDIMelodicInstrument mi : mmi) {
			if (instrument >= mi.getInstrument_from()
					&& instrument <= mi.getInstrument_to()) {
				// Families flagged for both harmony and melody get either part with equal chance.
				if (mi.isHarmony() && mi.isMelody()) {
					// 0 or 1
					int melharm = 0 + (int) (Math.random() * ((1 - 0) + 1));
					if (melharm == 1)
						return createHarmonyPart(almb.getMultiBeats(),
								instrument, channel);
					else
						return createPolyphoneMelodyPart(
								almb.getMultiBeats(), instrument, channel, true);
				} else if (mi.isHarmony())
					return createHarmonyPart(almb.getMultiBeats(), instrument,
							channel);
				else if (mi.isMelody())
					return createPolyphoneMelodyPart(
							almb.getMultiBeats(), instrument, channel, true);
				else
					return createRandomNoisePart(almb.getMultiBeats(),
							instrument, channel);
			}
		}
		return null;
	}

	/**
	 * Channel 9 is the General MIDI percussion channel. There is one hit per quarter, numerator
	 * hits per beat, at the percussion's volume.
	 */
	private Part createPercussions(MIDIPartData mpd, int part) {
		// Every beat in the chain adds numerator one-quarter hits, so 5 beats in 4/4 give 20 notes
		// and the part lasts as long as the melody.
		Part p = new Part("Part 9", 0, 9);
		Phrase drums = new Phrase(0.0);
		for (MultiBeat mb : mpd.getMultiBeats()) {
			for (int i = 0; i < numerator; i++) {
				Note n = new Note(36, PPQN);
				n.setDuration(1);
				n.setDynamic(volumes[part]);
				drums.add(n);
			}
		}
		p.add(drums);
		return p;
	}

	/**
	 * Plays the lowest first pitch of each beat once per quarter with a pitched percussion
	 * program. Beats with no phrase or an empty first phrase add nothing, so this part can end
	 * before the others. A beat of rests yields rest notes, since getLowestFirstPitch then returns
	 * the rest pitch.
	 */
	private Part createPercussivs(MIDIPartData mpd, int instrument, int channel) {
		Part p = new Part("Part " + channel, instrument, getChannel(channel));
		Phrase phr = new Phrase(0.0);
		for (MultiBeat mb : mpd.getMultiBeats()) {
			NoteData[][] ndarr = mb.getBeat();
			if (ndarr.length > 0 && ndarr[0].length > 0) {
				int lowest = getLowestFirstPitch(mb);
				for (int i = 0; i < numerator; i++) {
					Note n = new Note(lowest, PPQN);
					n.setDuration(1);
					n.setDynamic(volumes[channel]);
					phr.add(n);
				}
			}
		}
		p.add(phr);
		return p;
	}

	/**
	 * Finds the last sounding note name in the first phrase, scanning columns from the end, and
	 * asks chooseFollower for a beat that may follow it. A beat without phrases has no follower.
	 */
	private MultiBeat getFollower(MultiBeat mb, MIDIPartData mpd) {
		NoteData[][] ndArr = mb.getBeat();
		if (ndArr.length > 0) {
			int column = ndArr[0].length - 1;
			do {
				String note = ndArr[0][column].getNote();
				if (note.equalsIgnoreCase("REST") == false
						&& note.equalsIgnoreCase("N/A") == false) {
					return chooseFollower(note, mpd);
				}
			} while (--column >= 0);
			return chooseFollower("C", mpd); // all notes rest or undefined
		} else
			return null;
	}

	/**
	 * Picks a beat to follow the given note, weighted by that note's row in beatTransitions, or
	 * null when 100 draws found none.
	 */
	private MultiBeat chooseFollower(String note, MIDIPartData mpd) {
		// The note name picks the row of beatTransitions, so it must be one of the twelve
		// spellings getIDForNote knows.
		int row = getIDForNote(note);
		String[] sNotes = { "C", "C#", "D", "Eb", "E", "F", "F#", "G", "Ab",
				"A", "Bb", "B" };
		int[] actRow = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < beatTransitions[row].length; i++) {
			actRow[i] = beatTransitions[row][i];
		}
		// sort Row, ascending
		for (int i = 1; i < actRow.length; i++) {
			for (int j = 0; j < actRow.length - i; j++) {
				// Names are swapped together with weights, so each weight stays tied to its note.
				if (actRow[j] > actRow[j + 1]) {
					int tempI = actRow[j];
					String tempS = sNotes[j];
					actRow[j] = actRow[j + 1];
					sNotes[j] = sNotes[j + 1];
					actRow[j + 1] = tempI;
					sNotes[j + 1] = tempS;
				}
			}
		}
		ArrayList<MultiBeat> almb = new ArrayList<MultiBeat>();
		for (int draws = 0; almb.isEmpty() && draws < 100; draws++) {
			// randProb lies in 1..99, and weights are summed in sorted order until they reach it.
			// With sorted weights 10, 30, 60 for F, C, G and a draw of 25, the sums 10 and 40
			// choose C. When the whole row sums below the draw, C is used.
			int randProb = 1 + (int) (Math.random() * ((99 - 1) + 1));
			String followNote = "C";
			int sum = 0;
			for (int i = 0; i < actRow.length; i++) {
				sum += actRow[i];
				if (sum >= randProb) {
					followNote = sNotes[i];
					break;
				}
			}
			// Candidates are beats with any phrase starting on that note. The draw repeats until
			// at least one beat qualifies, at most 100 times.
			for (MultiBeat m : mpd.getMultiBeats()) {
				NoteData[][] ndArr = m.getBeat();
				for (int i = 0; i < ndArr.length; i++) {
					if (ndArr[i][0].getNote().equalsIgnoreCase(followNote)) {
						almb.add(m);
						break;
					}
				}
			}
		}
		if (almb.isEmpty())
			return null;
		// Every qualifying beat is equally likely, whatever its weight.
		int id = 0 + (int) (Math.random() * (((almb.size() - 1) - 0) + 1));
		return almb.get(id);
	}

	/**
	 * returns the position of the notes in the DB
	 * 
	 * @param s
	 * @return
	 */
	private int getIDForNote(String s) {
		// The order matches transposeStep and the names in chooseFollower, so these ids index both
		// the weight rows and their columns.
		switch (s) {
		case "C":
			return 0;
		case "C#":
			return 1;
		case "D":
			return 2;
		case "Eb":
			return 3;
		case "E":
			return 4;
		case "F":
			return 5;
		case "F#":
			return 6;
		case "G":
			return 7;
		case "Ab":
			return 8;
		case "A":
			return 9;
		case "Bb":
			return 10;
		case "B":
			return 11;
		default:
			return -1;
		}
	}

	/**
	 * Integer mean of all sounding pitches, truncated toward zero, or 60 when the beat has only
	 * rests or no phrases. Every phrase is read up to the first phrase's length, so phrases are
	 * expected to be equally long.
	 */
	private int getAveragePitch(MultiBeat mb) {
		NoteData[][] ndArr = mb.getBeat();
		int count = 0;
		int sum = 0;
		for (int i = 0; i < ndArr.length; i++) {
			for (int j = 0; j < ndArr[0].length; j++) {
				if (ndArr[i][j].getPitch() != Integer.MIN_VALUE) {
					sum += ndArr[i][j].getPitch();
					count++;
				}
			}
		}
		if (count != 0)
			return sum / count;
		else
			return 60;
	}

	/**
	 * Both branches yield Avg minus this beat's average, which is rounded to whole octaves. The
	 * beat keeps its notes and moves to the octave nearest the reference: a reference of 60 and an
	 * average of 67 give -12, an average of 65 gives 0.
	 */
	private MultiBeat getMultiBeatInCorrectOctave(MultiBeat mb, int Avg) {
		int Steps = getAveragePitch(mb); // Steps = AvgBeat
		if (Steps > Avg) {
			Steps -= Avg; // Steps = Differenz
			Steps *= -1;
		} else
			Steps = Avg - Steps;
		// Math.round rounds halves up, so a difference of 6 becomes 12 while -6 becomes 0. With
		// reference 60, an average of 54 moves up an octave, but an average of 66 stays.
		Steps = Math.round(Steps / 12.0f) * 12;
		if (Steps == 0)
			return mb;
		else {
			NoteData[][] ndArr = mb.getBeat();
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < ndArr[0].length; j++) {
					if (ndArr[i][j].getPitch() != Integer.MIN_VALUE)
						ndArr[i][j].setPitch(ndArr[i][j].getPitch() + Steps);
				}
			}
			// The shifted notes go into a new beat that keeps the old beat's instrument, key and
			// mode.
			MultiBeat mbNew = new MultiBeat(ndArr);
			mbNew.setInstrument(mb.getInstrument());
			mbNew.setKey(mb.getKey());
			mbNew.setMajor(mb.isMajor());
			return mbNew;
		}
	}

	/**
	 * InstrumentPlaysMelody and createCounterParts find a program's family by range in this table.
	 * The sixteen ranges cover 0..127 without gaps or overlap, so each MIDI program matches
	 * exactly one entry.
	 */
	private void initialiseInstruments() {
		// Piano
		mmi[0] = new MIDIMelodicInstrument(0, 7, true, true, false);
		// Chromatic Percussion
		mmi[1] = new MIDIMelodicInstrument(8, 15, true, true, false);
		// Organ
		mmi[2] = new MIDIMelodicInstrument(16, 23, false, true, false);
		// Individual Guitar
		mmi[3] = new MIDIMelodicInstrument(24, 31, true, true, false);
		// Bass
		mmi[4] = new MIDIMelodicInstrument(32, 39, false, true, false);
		// Strings
		mmi[5] = new MIDIMelodicInstrument(40, 47, true, false, false);
		// Ensemble Instruments / Choir / orchestral sounds
		mmi[6] = new MIDIMelodicInstrument(48, 55, false, true, false);
		// Brass
		mmi[7] = new MIDIMelodicInstrument(56, 63, true, true, false);
		// Reed
		mmi[8] = new MIDIMelodicInstrument(64, 71, true, false, false);
		// Pipe
		mmi[9] = new MIDIMelodicInstrument(72, 79, true, false, false);
		// Synth Lead
		mmi[10] = new MIDIMelodicInstrument(80, 87, true, false, false);
		// Synth Pad
		mmi[11] = new MIDIMelodicInstrument(88, 95, false, true, false);
		// Synth Effects
		mmi[12] = new MIDIMelodicInstrument(96, 103, false, false, true);
		// Ethnic / World
		mmi[13] = new MIDIMelodicInstrument(104, 111, true, false, false);
		// Pitched Percussion
		mmi[14] = new MIDIMelodicInstrument(112, 119, false, false, true);
		// Sound Effects
		mmi[15] = new MIDIMelodicInstrument(120, 127, false, false, true);
	}

	/**
	 * The melody is the first part, at its original pitch, and the counter parts follow it. Its
	 * place in the instrument list gives its channel and volume.
	 */
	private Score getPolyphoneScore(MIDIPartData mpd) {
		Score s = new Score("pbmc-composition", tempo);
		// The melody's position is the first entry of instruments equal to its program, which the
		// constructor chose from that array.
		int part = 0;
		while (instruments[part] != mpd.getInstrument())
			part++;
		// transpose false keeps the melody at its stored pitch, while melody counter parts play an
		// octave lower.
		s.add(createPolyphoneMelodyPart(mpd.getMultiBeats(),
				mpd.getInstrument(), part, false));

		for (Part p : alParts) {
			s.add(p);
		}
		// 0 = major, 1 = minor
		if (major)
			s.setKeyQuality(0);
		else
			s.setKeyQuality(1);
		return s;
	}

	public Score getComposition() {
		return score;
	}

	/**
	 * Writes one phrase per phrase index, up to the largest phrase count in the chain. A beat with
	 * fewer phrases adds a rest of numerator quarters to each missing phrase, so all phrases stay
	 * aligned beat by beat. With transpose set, sounding notes move down 12.
	 */
	private Part createPolyphoneMelodyPart(ArrayList<MultiBeat> almb,
			int instrument, int part, boolean transpose) {
		int phrasecount = getMaxPhraseCount(almb);
		Part p = new Part("Part " + part, instrument, getChannel(part));
		for (int phr = 0; phr < phrasecount; phr++) {
			Phrase ph = new Phrase(0.0);
			for (MultiBeat mb : almb) {
				NoteData[][] ndarr = mb.getBeat();
				if (ndarr.length > phr) {
					for (int i = 0; i < ndarr[phr].length; i++) {
						int Pitch = Integer.MIN_VALUE;
						if (ndarr[phr][i].getPitch() != Integer.MIN_VALUE)
							if (transpose)
								Pitch = ndarr[phr][i].getPitch() - 12;
							else
								Pitch = ndarr[phr][i].getPitch();
						// The rhythm value and the sounding duration both come from the quantized
						// duration.
						Note n = new Note(Pitch,
								ndarr[phr][i].getQuantizedDuration() * PPQN);
						n.setDuration(ndarr[phr][i].getQuantizedDuration());
						n.setDynamic(volumes[part]);
						ph.add(n);
					}
				} else {
					Note n = new Note(Integer.MIN_VALUE, numerator * PPQN);
					n.setDuration(numerator);
					n.setDynamic(volumes[part]);
					ph.add(n);
				}
			}
			p.addPhrase(ph);
		}
		return p;
	}

	/**
	 * Builds three phrases that together play a triad on each beat. The triad is rooted on the
	 * beat's lowest first pitch and taken from MIDIBaseChords by that pitch's name and the
	 * composer's mode.
	 */
	private Part createHarmonyPart(ArrayList<MultiBeat> almb, int instrument,
			int part) {
		Part p = new Part("Part " + part, instrument, getChannel(part));
		Phrase ph1 = new Phrase(0.0);
		Phrase ph2 = new Phrase(0.0);
		Phrase ph3 = new Phrase(0.0);
		for (MultiBeat mb : almb) {
			NoteData[][] ndarr = mb.getBeat();
			if (ndarr.length > 0 && ndarr[0].length > 0) {
				int lowest = getLowestFirstPitch(mb);
				// For a beat of rests, lowest is the rest pitch, whose remainder by 12 is -8, so
				// Base is empty and the beat becomes a rest.
				String Base = getNoteForInt(lowest);
				MIDIBaseChord mbc;
				if (major) {
					switch (Base) {
					case "C":
						mbc = MIDIBaseChords.CMajor;
						break;
					case "C#":
						mbc = MIDIBaseChords.CisMajor;
						break;
					case "D":
						mbc = MIDIBaseChords.DMajor;
						break;
					case "Eb":
						mbc = MIDIBaseChords.EbMajor;
						break;
					case "E":
						mbc = MIDIBaseChords.EMajor;
						break;
					case "F":
						mbc = MIDIBaseChords.FMajor;
						break;
					case "F#":
						mbc = MIDIBaseChords.FisMajor;
						break;
					case "G":
						mbc = MIDIBaseChords.GMajor;
						break;
					case "Ab":
						mbc = MIDIBaseChords.AbMajor;
						break;
					case "A":
						mbc = MIDIBaseChords.AMajor;
						break;
					case "Bb":
						mbc = MIDIBaseChords.BbMajor;
						break;
					case "B":
						mbc = MIDIBaseChords.HMajor;
						break;
					default:
						mbc = null;
						break;
					}
				} else {
					switch (Base) {
					case "C":
						mbc = MIDIBaseChords.CMinor;
						break;
					case "C#":
						mbc = MIDIBaseChords.CisMinor;
						break;
					case "D":
						mbc = MIDIBaseChords.DMinor;
						break;
					case "Eb":
						mbc = MIDIBaseChords.EbMinor;
						break;
					case "E":
						mbc = MIDIBaseChords.EMinor;
						break;
					case "F":
						mbc = MIDIBaseChords.FMinor;
						break;
					case "F#":
						mbc = MIDIBaseChords.FisMinor;
						break;
					case "G":
						mbc = MIDIBaseChords.GMinor;
						break;
					case "Ab":
						mbc = MIDIBaseChords.AbMinor;
						break;
					case "A":
						mbc = MIDIBaseChords.AMinor;
						break;
					case "Bb":
						mbc = MIDIBaseChords.BbMinor;
						break;
					case "B":
						mbc = MIDIBaseChords.HMinor;
						break;
					default:
						mbc = null;
						break;
					}
				}
				if (mbc != null) {
					// diff shifts the stored chord so its first tone lands on lowest. A chord
					// stored as 60, 64, 67 with lowest 48 gives diff 12 and plays 48, 52, 55.
					int diff = mbc.getFirst() - lowest;
					// With 2 or 3 quarters per beat the chord is held for the whole beat; with 4
					// it sounds twice, two quarters each. Any other numerator gives a rest beat.
					if (numerator == 2 || numerator == 3) {
						Note n1 = new Note(lowest, numerator * PPQN);
						n1.setDuration(numerator);
						n1.setDynamic(volumes[part]);
						// Copies are added because the same note is repitched next for the
						// following phrase; only the last phrase may take the note itself.
						ph1.add(n1.copy());
	
						n1.setPitch(mbc.getSecond() - diff);
						ph2.add(n1.copy());
	
						n1.setPitch(mbc.getThird() - diff);
						ph3.add(n1);
					} else if (numerator == 4) {
						Note n1 = new Note(lowest, (numerator / 2) * PPQN);
						n1.setDuration(numerator / 2);
						n1.setDynamic(volumes[part]);
						ph1.add(n1.copy());
						ph1.add(n1.copy());
	
						n1.setPitch(mbc.getSecond() - diff);
						ph2.add(n1.copy());
						ph2.add(n1.copy());
	
						n1.setPitch(mbc.getThird() - diff);
						ph3.add(n1.copy());
						ph3.add(n1);
					} else {
						Note n = getEmptyBeat();
						ph1.add(n);
						ph2.add(n);
						ph3.add(n);
					}
				} else {
					// add empty phrases
					Note n = getEmptyBeat();
					ph1.add(n);
					ph2.add(n);
					ph3.add(n);
				}
			} else {
				// add empty phrases
				Note n = getEmptyBeat();
				ph1.add(n);
				ph2.add(n);
				ph3.add(n);
			}
		}
		p.addPhrase(ph1);
		p.addPhrase(ph2);
		p.addPhrase(ph3);
		return p;
	}

	/**
	 * A rest lasting one full beat at dynamic 100, which keeps the three harmony phrases aligned.
	 */
	private Note getEmptyBeat() {
		Note n = new Note(Integer.MIN_VALUE, numerator * PPQN);
		n.setDuration(numerator);
		n.setDynamic(100);
		return n;
	}

	private String getNoteForInt(int pitch) {
		// Java's remainder keeps the sign, so negative pitches such as the rest pitch give a
		// negative class and the empty name.
		pitch = pitch % 12;
		switch (pitch) {
		case 0:
			return "C";
		case 1:
			return "C#";
		case 2:
			return "D";
		case 3:
			return "Eb";
		case 4:
			return "E";
		case 5:
			return "F";
		case 6:
			return "F#";
		case 7:
			return "G";
		case 8:
			return "Ab";
		case 9:
			return "A";
		case 10:
			return "Bb";
		case 11:
			return "B";
		default:
			return "";
		}
	}

	/**
	 * Takes the lowest pitch across all phrases in the first column, rests left out. Later columns
	 * are read only while no pitch has been seen; a beat of rests gives Integer.MIN_VALUE.
	 */
	private int getLowestFirstPitch(MultiBeat mb) {
		NoteData[][] ndarr = mb.getBeat();
		boolean onlyRest = true;
		// 200 is above every MIDI pitch, so any sounding note replaces it.
		int lowest = 200;
		int pos = 0;
		do {
			for (int i = 0; i < ndarr.length; i++) {
				if (ndarr[i][pos].getPitch() != Integer.MIN_VALUE
						&& ndarr[i][pos].getPitch() < lowest) {
					lowest = ndarr[i][pos].getPitch();
					onlyRest = false;
				}
			}
			pos++;
		} while (onlyRest && pos < ndarr[0].length);
		return onlyRest ? Integer.MIN_VALUE : lowest;
	}

	/**
	 * Fills each beat with a random number of one-quarter hits, from none to all numerator
	 * quarters, at distinct random positions, and rests elsewhere. Each hit repeats the first
	 * sounding pitch of the beat's first phrase. With numerator 4 and a count of 2, positions 1
	 * and 3 could give rest, hit, rest, hit.
	 */
	private Part createRandomNoisePart(ArrayList<MultiBeat> almb,
			int instrument, int part) {
		int min = 0;
		int max = this.numerator;
		Part p = new Part("Part " + part, instrument, getChannel(part));
		Phrase ph = new Phrase(0.0);
		for (MultiBeat mb : almb) {
			NoteData[][] ndarr = mb.getBeat();
			if (ndarr.length > 0 && ndarr[0].length > 0) {
				// number of noise notes in the cycle
				int noiseCount = min + (int) (Math.random() * ((max - min) + 1));
				boolean[] bArr = new boolean[this.numerator];
				boolean bSet = false;
				if (noiseCount == this.numerator)
					bSet = true;
				for (int i = 0; i < this.numerator; i++) {
					bArr[i] = bSet;
				}
				if (!bSet) {
					for (int i = 0; i < noiseCount; i++) {
						boolean next = true;
						// A position already used is drawn again, so exactly noiseCount distinct
						// quarters are set.
						while (next) {
							// determine position
							int pos = min
									+ (int) (Math.random() * ((max - 1 - min) + 1));
							if (bArr[pos] == false) {
								bArr[pos] = true;
								next = false;
							}
						}
					}
				}
				for (int i = 0; i < bArr.length; i++) {
					if (bArr[i]) {
						int pitch = Integer.MIN_VALUE;
						int shift = 0;
						while (pitch == Integer.MIN_VALUE) {
							pitch = ndarr[0][shift].getPitch();
							shift++;
						}
						Note n = new Note(pitch, PPQN);
						n.setDuration(1);
						n.setDynamic(volumes[part]);
						ph.add(n);
					} else {
						Note n = new Note(Integer.MIN_VALUE, PPQN);
						n.setDuration(1);
						n.setDynamic(volumes[part]);
						ph.add(n);
					}
				}
			} else {
				// A beat without phrases becomes one rest of full beat length.
				Note n = new Note(Integer.MIN_VALUE, numerator * PPQN);
				n.setDuration(numerator);
				n.setDynamic(volumes[part]);
				ph.add(n);
			}
		}
		p.addPhrase(ph);
		return p;
	}

	/**
	 * Largest number of phrases in any beat, or 0 for an empty list.
	 */
	private int getMaxPhraseCount(ArrayList<MultiBeat> almb) {
		int max = 0;
		for (MultiBeat mb : almb) {
			if (max < mb.getBeat().length)
				max = mb.getBeat().length;
		}
		return max;
	}

	/**
	 * The first listed program whose family plays melody wins. Otherwise the first listed program
	 * is used anyway, and an empty list gives -1, which makes the constructor leave score null.
	 */
	private int chooseInstrumentForMelody() {
		for (int i : instruments) {
			if (InstrumentPlaysMelody(i)) {
				return i;
			}
		}
		if (instruments.length > 0)
			return instruments[0];
		return -1;
	}

	/**
	 * The first family range containing the program decides; a program in no range, such as 200,
	 * plays no melody.
	 */
	private boolean InstrumentPlaysMelody(int instrument) {
		for (MIDIMelodicInstrument mm : mmi) {
			if (instrument >= mm.getInstrument_from()
					&& instrument <= mm.getInstrument_to()) {
				if (mm.isMelody()) {
					return true;
				} else
					return false;
			}
		}
		return false;
	}

	/**
	 * Maps the category's time signature to quarters per beat by its ratio: 4/4 and 2/2 give 4,
	 * 2/4 gives 2, 3/4 and 6/8 give 3, and anything else gives 4.
	 */
	private int getNumerator() {
		DatabaseInterface dbi = new DatabaseInterface(this.user, this.pw,
				this.url);
		int[] iArr = dbi.getCategoryNumeratorAndDenominator(this.category);
		dbi.closeConnection();
		if (iArr == null)
			return numerator; // no motif stored, so none will be found
		int num = iArr[0];
		int den = iArr[1];
		double d = (double) num / den;
		if (Double.compare(d, 1.0) == 0)
			return 4;
		else if (Double.compare(d, 0.5) == 0)
			return 2;
		else if (Double.compare(d, 0.75) == 0)
			return 3;
		return 4; // default value
	}

	/**
	 * Requests STARTSIZE random motif ids for the category, the melody program, the numerator and
	 * the mode, with -1 marking a missing id. If every id is -1, or none is returned, the
	 * program's whole family range is searched instead. When that fails too, the method returns
	 * null. Motifs the database cannot load are left out, so the pool can hold fewer than
	 * STARTSIZE beats.
	 */
	private MIDIPartData getStartMotifs(int chosenInstrument) {
		ArrayList<MultiBeat> mb = new ArrayList<MultiBeat>();
		DatabaseInterface dbi = new DatabaseInterface(this.user, this.pw,
				this.url);
		int[] motifIDs = dbi.getRandomMotifForCategoryAndInstrument(
				this.category, chosenInstrument, STARTSIZE, 1, this.major,
				numerator);
		boolean allNegOne = true;
		for (int i = 0; i < motifIDs.length; i++) {
			if (motifIDs[i] != -1) {
				allNegOne = false;
				break;
			}
		}
		if (allNegOne) {
			int[] iArr = getInstrumentGroupBorder(chosenInstrument);
			motifIDs = dbi.getRandomMotifForCategoryAndInstrumentGroup(
					this.category, iArr[0], iArr[1], STARTSIZE, 1, this.major,
					numerator);
		}
		// check whether all IDs are -1 again, if so, no motif found so return
		// null
		allNegOne = true;
		for (int i = 0; i < motifIDs.length; i++) {
			if (motifIDs[i] != -1) {
				allNegOne = false;
				break;
			}
		}
		if (allNegOne) {
			dbi.closeConnection();
			return null;
		} else {
			for (int j = 0; j < motifIDs.length; j++) {
				MultiBeat m = dbi.getPolyphonMotif(motifIDs[j]);
				if (m != null)
					mb.add(m);
			}
		}
		MIDIPartData mpd = new MIDIPartData(chosenInstrument, mb);
		dbi.closeConnection();
		return mpd;
	}

	/**
	 * Pads every beat in which some phrase is shorter than numerator quarters. Each beat index is
	 * recorded once even if several phrases are short, and the beats are replaced afterwards, so
	 * the list is not changed while it is read.
	 */
	private MIDIPartData fillUpMotifs(MIDIPartData mpd) {
		ArrayList<Integer> toFillUp = new ArrayList<Integer>();
		int beatIndex = 0;
		for (MultiBeat mb : mpd.getMultiBeats()) {
			NoteData[][] nd = mb.getBeat();
			for (int i = 0; i < nd.length; i++) {
				double beatlength = 0;
				for (int j = 0; j < nd[i].length; j++) {
					beatlength += nd[i][j].getDuration();
				}
				if (beatlength < this.numerator
						&& toFillUp.contains(beatIndex) == false) {
					toFillUp.add(beatIndex);
				}
			}
			beatIndex++;
		}

		for (int i : toFillUp) {
			MultiBeat mbNew = correctMultiBeat(mpd.getMultiBeats().get(i));
			mpd.getMultiBeats().set(i, mbNew);
		}

		return mpd;
	}

	/**
	 * Returns a beat one column wider in which each phrase ends with a rest of the missing length.
	 * With numerator 4, a phrase lasting 3 gets a rest of 1 and a full phrase a rest of 0. Every
	 * row is sized by the first phrase.
	 */
	private MultiBeat correctMultiBeat(MultiBeat mb) {
		NoteData[][] nd = mb.getBeat();
		NoteData[][] ndNew = new NoteData[nd.length][nd[0].length + 1];
		for (int i = 0; i < nd.length; i++) {
			double beatlength = 0;
			for (int j = 0; j < nd[i].length; j++) {
				ndNew[i][j] = nd[i][j];
				beatlength += nd[i][j].getDuration();
			}
			NoteData temp = new NoteData(0, this.numerator - beatlength,
					Integer.MIN_VALUE);
			temp.setQuantizedDuration(temp.getDuration());
			ndNew[i][nd[i].length] = temp;
		}
		return new MultiBeat(ndNew);
	}

	/**
	 * Returns the eight-program family range containing the instrument; any value outside 0..119,
	 * negatives included, gets 120..127.
	 */
	private int[] getInstrumentGroupBorder(int instrument) {
		int[] i = { 0, 0 };
		if (instrument >= 0 && instrument <= 7) {
			i[0] = 0;
			i[1] = 7;
		} else if (instrument >= 8 && instrument <= 15) {
			i[0] = 8;
			i[1] = 15;
		} else if (instrument >= 16 && instrument <= 23) {
			i[0] = 16;
			i[1] = 23;
		} else if (instrument >= 24 && instrument <= 31) {
			i[0] = 24;
			i[1] = 31;
		} else if (instrument >= 32 && instrument <= 39) {
			i[0] = 32;
			i[1] = 39;
		} else if (instrument >= 40 && instrument <= 47) {
			i[0] = 40;
			i[1] = 47;
		} else if (instrument >= 48 && instrument <= 55) {
			i[0] = 48;
			i[1] = 55;
		} else if (instrument >= 56 && instrument <= 63) {
			i[0] = 56;
			i[1] = 63;
		} else if (instrument >= 64 && instrument <= 71) {
			i[0] = 64;
			i[1] = 71;
		} else if (instrument >= 72 && instrument <= 79) {
			i[0] = 72;
			i[1] = 79;
		} else if (instrument >= 80 && instrument <= 87) {
			i[0] = 80;
			i[1] = 87;
		} else if (instrument >= 88 && instrument <= 95) {
			i[0] = 88;
			i[1] = 95;
		} else if (instrument >= 96 && instrument <= 103) {
			i[0] = 96;
			i[1] = 103;
		} else if (instrument >= 104 && instrument <= 111) {
			i[0] = 104;
			i[1] = 111;
		} else if (instrument >= 112 && instrument <= 119) {
			i[0] = 112;
			i[1] = 119;
		} else {
			i[0] = 120;
			i[1] = 127;
		}
		return i;
	}

	private MIDIPartData gradeBeats(MIDIPartData mpd) {
		// keep the beats whose fitness reaches the threshold; if none does,
		// keep the first STARTSIZE beats
		ArrayList<MultiBeat> almb = new ArrayList<MultiBeat>();
		DatabaseInterface dbi = new DatabaseInterface(this.user, this.pw,
				this.url);
		// The category's note amounts feed the fitness function, which then scores each beat on
		// its own.
		ArrayList<INoteAmount> alina = dbi.getNoteAmountsGroupByNote(category);
		dbi.closeConnection();
		PolyphonFitnessFunction pff = new PolyphonFitnessFunction(alina);
		for (MultiBeat mb : mpd.getMultiBeats()) {
			double fit = pff.getFitnessValue(mb);
			if (fit >= fitness) {
				almb.add(mb);
			}
		}
		// The graded pool is a new part with the same instrument, so beats that are not kept leave
		// the pool.
		MIDIPartData mpdNew = new MIDIPartData(mpd.getInstrument(), null);
		if (almb.isEmpty()) {
			System.out.println("empty");
			// The fallback keeps the first STARTSIZE beats, or all of them when mpd holds fewer.
			for (int i = 0; i < STARTSIZE && i < mpd.getMultiBeats().size(); i++) {
				almb.add(mpd.getMultiBeats().get(i));
			}
		}
		mpdNew.setMultiBeat(almb);
		return mpdNew;
	}

	/**
	 * Adds offspring to the pool by drawing crossover, n-point crossover or mutation with equal
	 * chance and applying it to one or two random beats. If the drawn operator is disabled, or a
	 * crossover rejects its parents, nothing is added this round and generateBeats simply calls
	 * again. The pool needs at least one beat.
	 */
	private MIDIPartData createNewBeats(MIDIPartData mpd) {
		int min = 0;
		int max = 2;
		// crossover, n-point crossover or mutation
		int type = min + (int) (Math.random() * ((max - min) + 1));
		max = mpd.getMultiBeats().size() - 1;
		int beatID = min + (int) (Math.random() * ((max - min) + 1));
		int beatID2 = min + (int) (Math.random() * ((max - min) + 1));
		// With more than one beat, the second parent is redrawn until it differs from the first.
		while (beatID2 == beatID && max > min)
			beatID2 = min + (int) (Math.random() * ((max - min) + 1));
		if (type == 0) {
			if (Crossover) {
				if (mpd.getMultiBeats().size() > 1) {
					MultiBeat[] mpArr = Crossover(mpd.getMultiBeats()
							.get(beatID).clone(), mpd.getMultiBeats()
							.get(beatID2).clone(), false);

					if (mpArr != null) {
						mpd.addMultiBeat(mpArr[0].clone());
						mpd.addMultiBeat(mpArr[1].clone());
					}
				}
			}
		} else if (type == 1) {
			if (NPointCrossover) {
				if (mpd.getMultiBeats().size() > 1) {
					MultiBeat[] mpArr = CrossoverNPoint(mpd.getMultiBeats()
							.get(beatID).clone(), mpd.getMultiBeats()
							.get(beatID2).clone());
					if (mpArr != null) {
						mpd.addMultiBeat(mpArr[0].clone());
						mpd.addMultiBeat(mpArr[1].clone());
					}
				}
			}
		} else {
			if (Mutation) {
				mpd.addMultiBeat(Mutation(mpd.getMultiBeats().get(beatID)
						.clone()));
			}
		}
		// With every operator off, copies of the two drawn beats are added, so the pool still
		// grows and generateBeats can end.
		if (!Crossover && !NPointCrossover && !Mutation) {
			mpd.addMultiBeat(mpd.getMultiBeats().get(beatID).clone());
			mpd.addMultiBeat(mpd.getMultiBeats().get(beatID2).clone());
		}
		return mpd;
	}

	/**
	 * Swaps the tails of two beats at cut columns to make two children, using the note counts of
	 * their first phrases. Parents with one even and one odd count are rejected. Without NPoint,
	 * an even count is cut at its middle and an odd one at (n+1)/2-1. With NPoint, the shorter
	 * parent's cut is random in 1..n-2 and the longer parent's cut is offset so both children get
	 * (n1+n2)/2 columns.
	 */
	private MultiBeat[] Crossover(MultiBeat mb, MultiBeat mb2, boolean NPoint) {
		NoteData[][] ndArr = mb.getBeat();
		NoteData[][] ndArr2 = mb2.getBeat();
		MultiBeat[] mbNew = new MultiBeat[2];
		boolean samesamebutdifferent = false;
		int maxPhrases;
		if (ndArr.length > ndArr2.length) {
			maxPhrases = ndArr.length;
		} else if (ndArr.length < ndArr2.length) {
			maxPhrases = ndArr2.length;
		} else {
			samesamebutdifferent = true;
			maxPhrases = ndArr.length;
		}

		int maxNoteCount = ndArr[0].length;
		int maxNoteCount2 = ndArr2[0].length;

		boolean allEven = true;
		boolean allEven2 = true;
		if (maxNoteCount % 2 != 0)
			allEven = false;
		if (maxNoteCount2 % 2 != 0)
			allEven2 = false;
		if ((allEven && !allEven2) || (!allEven && allEven2)) {
			return null;
		}
		int border1 = -1;
		int border2 = -1;
		int odd1 = -1;
		int odd2 = -1;
		if (!NPoint) {
			border1 = maxNoteCount / 2;
			border2 = maxNoteCount2 / 2;
			odd1 = (maxNoteCount + 1) / 2 - 1;
			odd2 = (maxNoteCount2 + 1) / 2 - 1;
		} else {
			if (allEven && allEven2) {
				if (maxNoteCount > maxNoteCount2) {
					border2 = 1 + (int) (Math.random() * ((maxNoteCount2 - 1 - 1) + 1));
					border1 = border2 + (maxNoteCount - maxNoteCount2) / 2;
				} else if (maxNoteCount < maxNoteCount2) {
					border1 = 1 + (int) (Math.random() * ((maxNoteCount - 1 - 1) + 1));
					border2 = border1 + (maxNoteCount2 - maxNoteCount) / 2;
				} else {
					border1 = 1 + (int) (Math.random() * ((maxNoteCount - 1 - 1) + 1));
					border2 = border1;
				}
			} else {
				if (maxNoteCount > maxNoteCount2) {
					odd2 = 1 + (int) (Math.random() * ((maxNoteCount2 - 1 - 1) + 1));
					odd1 = odd2 + maxNoteCount - (maxNoteCount + maxNoteCount2) / 2;
				} else if (maxNoteCount < maxNoteCount2) {
					odd1 = 1 + (int) (Math.random() * ((maxNoteCount - 1 - 1) + 1));
					odd2 = odd1 + maxNoteCount2 - (maxNoteCount + maxNoteCount2) / 2;
				} else {
					odd1 = 1 + (int) (Math.random() * ((maxNoteCount - 1 - 1) + 1));
					odd2 = odd1;
				}
			}
		}
		NoteData[][] ndFirst;
		NoteData[][] ndSecond;
		if (allEven && allEven2) {
			// both are even --> it's possible to just switch the halves
			int noteCount = (maxNoteCount + maxNoteCount2) / 2;
			ndFirst = new NoteData[maxPhrases][noteCount];
			ndSecond = new NoteData[maxPhrases][noteCount];
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < border1; j++) {
					ndFirst[i][j] = ndArr[i][j].clone();
				}
			}
			for (int i = 0; i < ndArr2.length; i++) {
				for (int j = 0; j < border2; j++) {
					ndSecond[i][j] = ndArr2[i][j].clone();
				}
			}
			for (int i = 0; i < ndArr.length; i++) {
				int otherj = border2;
				for (int j = border1; j < ndArr[i].length; j++) {
					ndSecond[i][otherj] = ndArr[i][j].clone();
					otherj++;
				}
			}
			for (int i = 0; i < ndArr2.length; i++) {
				int otherj = border1;
				for (int j = border2; j < ndArr2[i].length; j++) {
					ndFirst[i][otherj] = ndArr2[i][j].clone();
					otherj++;
				}
			}
		} else {
			// both are odd --> split at the odd positions
			int noteCount = (maxNoteCount + maxNoteCount2) / 2;
			ndFirst = new NoteData[maxPhrases][noteCount];
			ndSecond = new NoteData[maxPhrases][noteCount];
			for (int i = 0; i < ndArr.length; i++) {
				for (int j = 0; j < odd1; j++) {
					ndFirst[i][j] = ndArr[i][j].clone();
				}
			}
			for (int i = 0; i < ndArr2.length; i++) {
				for (int j = 0; j < odd2; j++) {
					ndSecond[i][j] = ndArr2[i][j].clone();
				}
			}
			for (int i = 0; i < ndArr.length; i++) {
				int otherj = odd2;
				for (int j = odd1; j < ndArr[i].length; j++) {
					ndSecond[i][otherj] = ndArr[i][j].clone();
					otherj++;
				}
			}
			for (int i = 0; i < ndArr2.length; i++) {
				int otherj = odd1;
				for (int j = odd2; j < ndArr2[i].length; j++) {
					ndFirst[i][otherj] = ndArr2[i][j].clone();
					otherj++;
				}
			}
		}

		// When the phrase counts differ, cells in rows only one parent fills stay null and are
		// filled here with zero-length rests.
		if (!samesamebutdifferent) {
			for (int i = 0; i < ndFirst.length; i++) {
				for (int j = 0; j < ndFirst[i].length; j++) {
					if (ndFirst[i][j] == null)
						ndFirst[i][j] = new NoteData(0, 0, Integer.MIN_VALUE);
					if (ndSecond[i][j] == null)
						ndSecond[i][j] = new NoteData(0, 0, Integer.MIN_VALUE);
				}
			}
		}
		// check if both are still ok (in time) --> if yes --> return
		// if no return null
		boolean tooLong = false;
		// A child with any phrase longer than numerator quarters makes the whole crossover fail
		// with null; shorter phrases are padded by correctMultiBeat below.
		for (int i = 0; i < ndFirst.length; i++) {
			double sum = 0;
			for (int j = 0; j < ndFirst[i].length; j++) {
				sum += (ndFirst[i][j]).getDuration();
			}
			if (sum > this.numerator) {
				tooLong = true;
				break;
			}
		}
		if (tooLong) {
			return null;
		}
		for (int i = 0; i < ndSecond.length; i++) {
			double sum = 0;
			for (int j = 0; j < ndSecond[i].length; j++) {
				sum += (ndSecond[i][j]).getDuration();
			}
			if (sum > this.numerator) {
				tooLong = true;
				break;
			}
		}
		if (tooLong) {
			return null;
		}
		mbNew[0] = correctMultiBeat(new MultiBeat(ndFirst));
		mbNew[1] = correctMultiBeat(new MultiBeat(ndSecond));

		// Each child keeps the instrument, key and mode of the parent that supplies its first
		// columns.
		mbNew[0].setInstrument(mb.getInstrument());
		mbNew[1].setInstrument(mb2.getInstrument());
		mbNew[0].setKey(mb.getKey());
		mbNew[1].setKey(mb2.getKey());
		mbNew[0].setMajor(mb.isMajor());
		mbNew[1].setMajor(mb2.isMajor());
		return mbNew;
	}

	/**
	 * The first parent stays first when its first phrase has an even note count and is swapped
	 * otherwise; parents of different parity are still rejected inside Crossover.
	 */
	private MultiBeat[] CrossoverNPoint(MultiBeat mb, MultiBeat mb2) {
		NoteData[][] ndArr1 = mb.getBeat();
		MultiBeat[] mbArr;
		if (ndArr1[0].length % 2 == 0)
			mbArr = Crossover(mb, mb2, true);
		else
			mbArr = Crossover(mb2, mb, true);

		return mbArr;
	}

	/**
	 * Applies one to six random edits in a row to a copy of the beat, each edit chosen with equal
	 * chance from six operators.
	 */
	private MultiBeat Mutation(MultiBeat mb) {
		int min = 1;
		int max = 6;
		int numberOfChanges = min + (int) (Math.random() * ((max - min) + 1));
		MultiBeat m = mb.clone();
		for (int i = 0; i < numberOfChanges; i++) {
			int type = min + (int) (Math.random() * ((max - min) + 1));
			switch (type) {
			case 1:
				m = transposeBeat(m.clone());
				// always correct because transponing uses no other space than
				// beat itself so everything stays correct
				break;
			case 2:
				m = shuffleBeat(m.clone());
				break;
			case 3:
				m = sortBeatAscOrDesc(m.clone(), true);
				break;
			case 4:
				m = sortBeatAscOrDesc(m.clone(), false);
				break;
			case 5:
				m = revertBeat(m.clone());
				break;
			case 6:
				m = invertBeat(m.clone());
				// always correct because an interval can't get longer than
				// other
				break;
			}
		}
		return m;
	}

	private MultiBeat transposeBeat(MultiBeat mb) {
		NoteData[][] nd = mb.getBeat();
		int min = 1;
		int max = 12;
		// Steps lands in -11..0, so the beat moves down by up to eleven semitones or stays.
		int Steps = min + (int) (Math.random() * ((max - min) + 1));
		Steps -= max;
		for (int i = 0; i < nd.length; i++) {
			for (int j = 0; j < nd[i].length; j++) {
				if (nd[i][j].getPitch() != Integer.MIN_VALUE)
					nd[i][j].setPitch(nd[i][j].getPitch() + Steps);
			}
		}
		mb.setBeat(nd);
		return mb;
	}

	/**
	 * Shuffles the column order with a Fisher-Yates permutation and applies the same order to
	 * every phrase, so notes that sound together stay together.
	 */
	private MultiBeat shuffleBeat(MultiBeat mb) {
		NoteData[][] nd = mb.getBeat();
		int[] iArr = new int[nd[0].length];
		for (int i = 0; i < iArr.length; i++) {
			iArr[i] = i;
		}
		Random rnd = new Random();
		for (int i = iArr.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			int a = iArr[index];
			iArr[index] = iArr[i];
			iArr[i] = a;
		}
		NoteData[][] shuffled = new NoteData[nd.length][nd[0].length];
		for (int i = 0; i < iArr.length; i++) {
			for (int j = 0; j < nd.length; j++) {
				shuffled[j][i] = nd[j][iArr[i]].clone();
			}
		}
		mb.setBeat(shuffled);
		return mb;
	}

	/**
	 * Selection sort of columns by the first phrase's pitch, moving whole columns across all
	 * phrases. Rests carry the smallest int, so they sort to the front when ascending and to the
	 * back when descending.
	 */
	private MultiBeat sortBeatAscOrDesc(MultiBeat mb, boolean Asc) {
		NoteData[][] nd = mb.getBeat();
		int len = nd[0].length;
		for (int i = 0; i < len; i++) {
			int j = i;
			for (int k = i; k < len; k++) {
				if (Asc) {
					if (nd[0][j].getPitch() > nd[0][k].getPitch()) {
						j = k;
					}
				} else {
					if (nd[0][j].getPitch() < nd[0][k].getPitch()) {
						j = k;
					}
				}
			}
			for (int x = 0; x < nd.length; x++) {
				NoteData tmp = nd[x][i].clone();
				nd[x][i] = nd[x][j].clone();
				nd[x][j] = tmp.clone();
			}
		}
		mb.setBeat(nd);
		return mb;
	}

	/**
	 * Reverses the note order of each phrase; phrases must be as long as the first.
	 */
	private MultiBeat revertBeat(MultiBeat mb) {
		NoteData[][] nd = mb.getBeat();
		NoteData[][] rev = new NoteData[nd.length][nd[0].length];
		for (int i = 0; i < nd.length; i++) {
			int x = 0;
			for (int j = nd[i].length - 1; j >= 0; j--) {
				rev[i][x] = nd[i][j].clone();
				x++;
			}
		}
		mb.setBeat(rev);
		return mb;
	}

	/**
	 * Mirrors each interval between neighbouring sounding notes, chaining from the note already
	 * changed, so 60, 64, 62 becomes 60, 56, 58. A note next to a rest keeps its pitch.
	 */
	private MultiBeat invertBeat(MultiBeat mb) {
		NoteData[][] nd = mb.getBeat();
		for (int i = 0; i < nd.length; i++) {
			int[] intervalle = new int[nd[i].length - 1];
			for (int j = 1; j < nd[i].length; j++) {
				if (nd[i][j].getPitch() != Integer.MIN_VALUE
						&& nd[i][j - 1].getPitch() != Integer.MIN_VALUE) {
					int intervall = (nd[i][j].getPitch() - nd[i][j - 1]
							.getPitch())
							* (-1);
					intervalle[j - 1] = intervall;
				} else
					intervalle[j - 1] = Integer.MIN_VALUE;
			}
			for (int j = 1; j < nd[i].length; j++) {
				if (intervalle[j - 1] != Integer.MIN_VALUE)
					nd[i][j].setPitch(nd[i][j - 1].getPitch()
							+ intervalle[j - 1]);
			}
		}
		mb.setBeat(nd);
		return mb;
	}

	/**
	 * Beats = seconds / 60 * tempo / numerator, so 10 s at 120 bpm in 4/4 gives 5.0, that is 5
	 * beats. The count is raised by one only when the number formatted with a decimal comma
	 * contains one, such as 4,167 for 100 bpm.
	 */
	private int getBeatCountForTrack() {
		// German formatting writes a decimal comma only for a fractional part and shows at most
		// three decimals, so 5.0001 formats as 5 and is not rounded up.
		double b = tracklength / (double) 60 * tempo / numerator;
		String sd = DecimalFormat.getNumberInstance(Locale.GERMANY).format(b);
		if (sd.indexOf(",") == -1)
			return (int) b;
		else
			return ((int) b) + 1;
	}

	private MultiBeat TransposeBeat(MultiBeat mb, String oldKey, String newKey,
			int Steps) {
		// 200 is a sentinel asking for the steps to be computed from the two key names.
		if (Steps == 200)
			Steps = getHalftoneSteps(oldKey, newKey);
		NoteData[][] ndArr = mb.getBeat();
		for (int i = 0; i < ndArr.length; i++) {
			for (int j = 0; j < ndArr[0].length; j++) {
				if (ndArr[i][j].getPitch() != Integer.MIN_VALUE)
					ndArr[i][j].setPitch(ndArr[i][j].getPitch() + Steps);
			}
		}
		MultiBeat mbNew = new MultiBeat(ndArr);
		mbNew.setInstrument(mb.getInstrument());
		// The new beat is labelled with newKey and the composer's mode, not the beat's own.
		mbNew.setKey(newKey);
		mbNew.setMajor(major);
		return mbNew;
	}

	/**
	 * Returns the shorter signed move from From to To, within -6..6, where a tritone gives 6: C to
	 * D is 2, C to A is -3, C to F# is 6. Names not in transposeStep count as C.
	 */
	private int getHalftoneSteps(String From, String To) {
		int StepOld = 0;
		int StepNew = 0;
		From = FormatKeys(From);
		To = FormatKeys(To);
		for (int i = 0; i < transposeStep.length; i++) {
			if (transposeStep[i].equalsIgnoreCase(From))
				StepOld = i;
			if (transposeStep[i].equalsIgnoreCase(To))
				StepNew = i;
		}

		int x1 = StepOld - StepNew;
		int x2 = StepNew - StepOld;

		if (x1 < 0)
			x1 += 12;
		else
			x1 *= -1;
		if (x2 < 0)
			x2 += 12;
		else
			x1 *= -1;

		if (Math.abs(x1) < Math.abs(x2))
			return x1;
		else
			return x2;
	}

	/**
	 * Maps the sharp spellings A#, D# and G# to the flat names used in transposeStep; other names
	 * pass unchanged.
	 */
	private String FormatKeys(String s) {
		switch (s) {
		case "A#":
			s = "Bb";
			break;
		case "D#":
			s = "Eb";
			break;
		case "G#":
			s = "Ab";
			break;
		}
		return s;
	}

}

package midi;

import data.Beat;
import data.NoteData;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import jm.music.data.Note;
import jm.music.data.Part;
import jm.music.data.Phrase;
import jm.music.data.Score;

import motif.PolyphonMotifDetection;

public class MidiQuantizer {

    //Alle Onsets eines Stücks, in Buckets nach Stimmen eingeteilt
    private ArrayList<ArrayList<NoteData> > onSets = new ArrayList<ArrayList<NoteData> >();

    //Arraylist of Beats in der die quantisierten Töne gespeichert werden (in Buckets nach Stimmen)
    private ArrayList<ArrayList<Beat> > scoreInBeats = new ArrayList<ArrayList<Beat> >();

    //Kennt die Parts- und Phrasen-Indizes für unsere Datenstrukturen (siehe Beat-Klasse),
    //ermittelt werden sie in der setStartTimes-Methode in der auch die Notendaten gelesen werden
    private ArrayList<Integer> PartsPhrases = new ArrayList<Integer>();
    private ArrayList<Integer> Instruments = new ArrayList<Integer>();

    /**
     * jMusic counts times in quarter notes; they are turned into ticks at this resolution.
     */
    private int ppqn = 480;
    private double tempo = -1;
    private int numerator = 4;
    private int denominator = 4;
    /**
     * BEATLENGTH is static but is overwritten by every getQuantizedScoreInBeats call, so all
     * instances share the value from the most recent score.
     */
    private static double BEATLENGTH = 4;
    private static int PAUSE = 50;

    private static final int ONSETS = 0, DURATION = 5, PITCH = 6, NOTE = 7, QUANTIZEDDURATION = 12;

    /**
     * These fields are only ever appended to or raised, never reset. A second
     * getQuantizedScoreInBeats call on the same instance adds to the first result.
     */
    private double longestPhrase = 0;
    
    private JTextPane textPane = null;

    private String key = "C major";


    /**
     * An instance built without a text pane quantizes silently.
     */
    public MidiQuantizer(){}

    public MidiQuantizer(JTextPane textPane){
        this.textPane = textPane;
    }


    //Liest die Midi-Daten ein, quantisiert sie und liefert sie nach Stimmen in Beats eingeteilt zurück.
    public ArrayList<ArrayList<Beat>> getQuantizedScoreInBeats(Score scr){
        // A null score returns null and leaves every field unchanged.
        if(scr != null){
            this.numerator = scr.getNumerator();
            this.denominator = scr.getDenominator();
            // This is the bar length in quarter notes. For example, 4/4 gives 4.0, 3/4 gives 3.0
            // and 6/8 gives (6/8)*4 = 3.0.
            BEATLENGTH = (Double.valueOf(this.numerator) / Double.valueOf(this.denominator)) * 4;
            setLongestPhrase(scr);

            //Diese Methode extrahiert alle Midi-Daten und speichert sie in unserer Datenstruktur
            setStartTimes(scr);

            //Quantisierung der Midi-Daten, die Daten die quantisiert werden sind die Notendauern
            setQuantizedNoteDurations();

            //Alle PArts Beats gleich lang machen sodass Positionen auch mit anderen Parts verglichen werden können
            setSameBeatCount();
            
            //Tonart extrahieren
            setKey();

            //Methoden für die Konsole/Textpane um das Ergebnis zu zeigen
            if(textPane != null){
                out("OnSets ---------------------");
                writeToTextPane("OnSets ---------------------\n");
                printDataInBeats(ONSETS);
                out("\nNotQuantizedNoteDurations---");
                writeToTextPane("\nNotQuantizedNoteDurations---\n");
                getNotQuantizedNoteDurations();
                out("\nDuration----------------");
                writeToTextPane("\nDuration----------------\n");
                printDataInBeats(DURATION);
                out("\nPitches-----------------");
                writeToTextPane("\nPitches-----------------\n");
                printDataInBeats(PITCH);
                out("\nNotesInBeats----------------");
                writeToTextPane("\nNotesInBeats----------------\n");
                printNotesInBeats();
                out("\nNotesInBeatsAlternate-------");
                writeToTextPane("\nNotesInBeatsAlternate-------\n");
                printNotesInBeatsAlternate();
                out("");
                writeToTextPane("\n");
            }

            return scoreInBeats;
        }
        return null;
    }

    public int getNumerator(){
        return this.numerator;
    }

    public int getDenominator(){
        return this.denominator;
    }
    
    public String getKey(){
        return this.key;
    }
    
    //Tonart finden über Notenvorkommen
    private void setKey(){
        KeyFinder kf = new KeyFinder(getNoteDurationsForKeyFinding());
        this.key = kf.getKey();
    }
    
    //Extrahiere Notendauern zur Tonartbestimmung
    private double[] getNoteDurationsForKeyFinding(){
        // Index 0 is C, rising by semitone to B. Any note name not listed here adds nothing.
        double[] noteDurations = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        for(ArrayList<Beat> alb : scoreInBeats){
            for(Beat b : alb){
                for(NoteData nd : b.getBeat()){
                    switch(nd.getNote()){
                        case "C" : noteDurations[0] += nd.getQuantizedDuration(); break;
                        case "C#" : noteDurations[1] += nd.getQuantizedDuration(); break;
                        case "D" : noteDurations[2] += nd.getQuantizedDuration(); break;
                        case "Eb" : noteDurations[3] += nd.getQuantizedDuration(); break;
                        case "E" : noteDurations[4] += nd.getQuantizedDuration(); break;
                        case "F" : noteDurations[5] += nd.getQuantizedDuration(); break;
                        case "F#" : noteDurations[6] += nd.getQuantizedDuration(); break;
                        case "G" : noteDurations[7] += nd.getQuantizedDuration(); break;
                        case "Ab" : noteDurations[8] += nd.getQuantizedDuration(); break;
                        case "A" : noteDurations[9] += nd.getQuantizedDuration(); break;
                        case "Bb" : noteDurations[10] += nd.getQuantizedDuration(); break;
                        case "B" : noteDurations[11] += nd.getQuantizedDuration(); break;
                    }
                }
            }
        }
        
        return noteDurations;
    }

    //Ermittelt das Ende der längsten Phrase aller Parts (ohne Schlagzeug),
    //denn diese Länge brauchen wir um die Rythmusmatrix zu erzeugen.
    private void setLongestPhrase(Score scr){
        for(Part p : scr.getPartArray()){
            // Channel 9 is the General MIDI percussion channel.
            if(p.getChannel() != 9){ //ignore drums
                for(Phrase ph : p.getPhraseArray()){
                    if(ph.getEndTime() * ppqn > longestPhrase){
                        longestPhrase = ph.getEndTime() * ppqn;
                    }
                }
            }
        }
    }

    //Liest die Noten aller Phrasen mit ihren Zeitpunkten ein,
    //kurze Pausen werden übersprungen, am Ende wird bis zur längsten Phrase mit einer Pause aufgefüllt.
    private void setStartTimes(Score scr){
        double startTime;
        tempo = scr.getTempo();
        for(Part p : scr.getPartArray()){
            if(p.getChannel() != 9){ //ignore drums
                int i = 0;
                Instruments.add(p.getInstrument());
                for(Phrase ph : p.getPhraseArray()){
                    PartsPhrases.add(i);
                    i++;
                    ArrayList<NoteData> al = new ArrayList<NoteData>();
                    startTime = ph.getStartTime() * ppqn;
                    // A late phrase start becomes a leading rest from time 0 whose duration is the
                    // start offset. Arguments are (start, duration, pitch).
                    if(startTime > PAUSE){
                        al.add(new NoteData(0, startTime, Integer.MIN_VALUE));
                    }
                    for(Note n : ph.getNoteArray()){
                        double duration = n.getDuration() * ppqn;
                        // Zero-length notes are dropped entirely and do not move the running time.
                        if(duration != 0){
                            // Each NoteData starts at the running time, which then moves past
                            // the note. Skipped short rests still advance it.
                            // A pitch of Integer.MIN_VALUE marks a rest. Rests no longer than
                            // PAUSE are left out but still count towards the time.
                            if(n.getPitch() == Integer.MIN_VALUE && duration <= PAUSE){
                                //skip short pauses
                            } else {
                                al.add(new NoteData(startTime, duration, n.getPitch()));
                            }
                            startTime += duration;
                        }
                    }
                    // This pads every phrase with a trailing rest from its end, startTime, up to
                    // longestPhrase, so all phrases cover the same span before quantizing.
                    if(startTime < longestPhrase){
                        double duration = longestPhrase - startTime;
                        al.add(new NoteData(startTime, duration, Integer.MIN_VALUE));
                    }
                    onSets.add(al);
                }
            }
        }
    }

    private int getMaxBeatCount(){
        int max = 0;
        for(ArrayList<Beat> alb : scoreInBeats){
            if(max < alb.size()){
                max = alb.size();
            }
        }
        return max;
    }

    //Diese Methode füllt alle Parts mit Pausen auf sodass alle Parts gleich lang sind.
    private void setSameBeatCount(){
        // After this step every list has the same number of beats, so beat positions can be
        // compared across parts.
        int beatCount = getMaxBeatCount();
        double startTime = 0;
        for(ArrayList<Beat> alb : scoreInBeats){
            if(alb.size() > 0){
                // Padding continues from the end of the last note in the last beat. An empty list
                // reuses the previous list's end time, or 0.
                startTime = (alb.get(alb.size() - 1).getBeat().get(alb.get(alb.size() -1).getNoteCount() - 1).getStartTime() + alb.get(alb.size() - 1).getBeat().get(alb.get(alb.size() -1).getNoteCount() - 1).getDuration());
            }
            for(int i = alb.size(); i < beatCount; i++){
                Beat b = new Beat();
                // Each padding beat holds one full-beat rest. For example, 4/4 at ppqn 480 gives
                // 1920 ticks.
                NoteData nd = new NoteData(startTime, BEATLENGTH * ppqn, Integer.MIN_VALUE);
                nd.setQuantizedDuration(BEATLENGTH);
                startTime += BEATLENGTH * ppqn;
                b.addNote(nd);
                alb.add(b);
            }
        }
    }

    //Methode druckt einfach nur die nicht quantisierten Notendauern (in Beats) mit Notennamen aus
    private void getNotQuantizedNoteDurations() {
        for (ArrayList<NoteData> a : onSets) {
        double Sum = 0;
            for (int i = 0; i < a.size(); i++) {
                double d = a.get(i).getDuration() / (ppqn);
                if (i == 0) {
                    // The first entry also counts its start offset, so each line's sum measures
                    // from time 0.
                    d = (a.get(i).getStartTime() + a.get(i).getDuration()) / ppqn;
                }
                System.out.print(d + " " + a.get(i).getNote() + " ");
                writeToTextPane(d + " " + a.get(i).getNote() + " ");
                Sum += d;
            }
            out(" Length: " + Sum);
            writeToTextPane(" Length: " + Sum + "\n");
        }
    }

    /**
     * Hier wird quantisiert. Es wird Ton für Ton abgearbeitet, die Dauer des Tons in Beats
     * ermittelt, quantisiert und in eine quantisierte Datenstruktur "hineingequetscht".
     * 
     * Quantisiert und teilt auch gleich in Beats bzw. Buckets ein.
     * Quantisiert wird auf:
     *  - Ganze
     *  - Halbe
     *  - Viertel
     *  - Achtel
     *  - Achtel Triole
     *  - Sechszehntel
     *  - Zweiunddreißigstel
     */
    private void setQuantizedNoteDurations() {
        int Part = -1;
        int x = 0;
        for (ArrayList<NoteData> a : onSets) {
            ArrayList<Beat> alb = new ArrayList<Beat>();
            Beat b = new Beat();
            // PartsPhrases runs parallel to onSets, and a phrase index of 0 marks the first phrase
            // of the next part. Instruments.get(Part) relies on setStartTimes having added one
            // instrument per part in that same order.
            int Phrase = PartsPhrases.get(x);
            if(Phrase == 0){
                Part++;
            }
            b.setPart(Part);
            b.setPhrase(Phrase);
            b.setInstrument(Instruments.get(Part));
            x++;
            for (int i = 0; i < a.size(); i++) {
                // This converts ticks to quarter notes. For example, 240 ticks at ppqn 480 gives
                // 0.5.
                double d = (a.get(i).getDuration()) / ppqn;
                if (d > BEATLENGTH) {
                    b = splitNoteInBeats(alb, b, a.get(i), Part, Phrase);
                } else {
                    d = getNoteQuantizedDuration(d);
                    // A note that does not fit the remaining space closes the current beat and
                    // starts a new one. It is not split, so the closed beat may be under-full.
                    if (b.getBeatSum() + d <= BEATLENGTH) {
                        // The note is cloned so that onSets keeps the raw durations that
                        // getNotQuantizedNoteDurations prints.
                        NoteData nd = a.get(i).clone();
                        nd.setDuration(d * ppqn);
                        nd.setQuantizedDuration(d);
                        b.addNote(nd);
                    } else {
                        alb.add(b);
                        b = new Beat();
                        NoteData nd = a.get(i).clone();
                        nd.setDuration(d * ppqn);
                        nd.setQuantizedDuration(d);
                        b.setPart(Part);
                        b.setPhrase(Phrase);
                        b.setInstrument(Instruments.get(Part));
                        b.addNote(nd);
                    }
                }
            }
            // Only a beat holding notes is appended, so a phrase with no notes yields an empty
            // list.
            if (b.getNoteCount() != 0) {
                alb.add(b);
            }
            scoreInBeats.add(alb);
        }
    }

    //Methode zum Splitten der Noten wenn sie länger als ein Beat (BEATLENGTH) sind
    private Beat splitNoteInBeats(ArrayList<Beat> alb, Beat b, NoteData nd, int Part, int Phrase) {
        double duration = nd.getDuration() / ppqn;
        double newStartTime = nd.getStartTime();
        // Each pass fills the open beat's gap with a quantized fit and then closes the beat.
        // Example with BEATLENGTH 4, an empty beat and duration 6: fit 4 leaves 2, the loop stops,
        // and the 2 goes into a new beat that is returned still open.
        while (duration >= BEATLENGTH) {
            // A zero gap means the beat is already full, so it is closed without adding anything.
            if (BEATLENGTH - b.getBeatSum() != 0) {
                // The fit is quantized, so it may not equal the gap. For example, a gap of 3
                // quantizes to 2.
                double fit = getNoteQuantizedDuration(BEATLENGTH - b.getBeatSum());
                NoteData n = nd.clone();
                n.setDuration(fit * ppqn);
                n.setStartTime(newStartTime);
                newStartTime += n.getDuration();
                n.setQuantizedDuration(fit);
                b.addNote(n);
                duration -= fit;
                alb.add(b);
                b = new Beat();
                b.setPart(Part);
                b.setPhrase(Phrase);
                b.setInstrument(Instruments.get(Part));
            } else {
                alb.add(b);
                b = new Beat();
                b.setPart(Part);
                b.setPhrase(Phrase);
                b.setInstrument(Instruments.get(Part));
            }
        }
        if (duration > 0) {
            // The loop leaves duration below BEATLENGTH; a rest remainder shorter than PAUSE ticks
            // is dropped.
            if (duration * ppqn < PAUSE && nd.getPitch() == Integer.MIN_VALUE) {
                //do not add it
            } else {
                NoteData n = nd.clone();
                // The stored duration is the unquantized remainder in ticks; only the quantized
                // duration is rounded.
                n.setDuration(duration * ppqn);
                n.setStartTime(newStartTime);
                n.setQuantizedDuration(getNoteQuantizedDuration(duration));
                b.addNote(n);
            }
        }
        return b;
    }

    //Quantisierungs-Methode, die Schwellen hängen von der BEATLENGTH ab.
    private double getNoteQuantizedDuration(double duration) {
        double whole = BEATLENGTH;

        // With BEATLENGTH 4 the thresholds are 3.5, 1.75, 0.875, 0.375, 0.3125 and 0.1875. Only
        // the thresholds scale with BEATLENGTH; a note near a whole bar gets the bar's length,
        // the other returned values are these fixed quarter-note amounts.
        if (duration >= 28 * whole / 32) {
            return whole;
        } else if (duration >= 14 * whole / 32) {
            return 2;
        } else if (duration >= 7 * whole / 32) {
            return 1;
        } else if (duration >= 6 * whole / 64) {
            return 0.5;
        } else if (duration >= 5 * whole / 64) {
            // The literal 0.33 must stay as it is, because printNotesInBeatsAlternate matches the
            // string "0.33".
            return 0.33;
        } else if (duration >= 3 * whole / 64) {
            return 0.25;
        } else {
            return 0.125;
        }
    }

    private void out(String s) {
        System.out.println(s);
    }

    private void writeToTextPane(String s) {
        if (textPane != null) {
            StyledDocument doc = textPane.getStyledDocument();
            try {
                doc.insertString(doc.getLength(), s, null);
            } catch (BadLocationException ex) {
                Logger.getLogger(PolyphonMotifDetection.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    //Printmethode für's Ausdrucken von den quantisierten Daten, auch zur Konsole hin.
    private void printNotesInBeats() {
        double Sum = 0;
        double Beatlength = 0;
        for (ArrayList<Beat> alb : scoreInBeats) {
            for (Beat b : alb) {
                System.out.print("| ");
                writeToTextPane("| ");
                for (NoteData sd : b.getBeat()) {
                    Beatlength += sd.getQuantizedDuration();
                    System.out.print(sd.getQuantizedDuration() + " ");
                    writeToTextPane(sd.getQuantizedDuration() + " ");
                    Sum += sd.getQuantizedDuration();
                }
                System.out.print("("+Beatlength+")");
                writeToTextPane("("+Beatlength+")");
                Beatlength=0;
            }
            out(" Length: " + Sum);
            writeToTextPane(" Length: " + Sum + "\n");
            Sum = 0;
        }
    }

    //Alternativer Print gleichen Inhalts aber als Buchstabencodes (G, H, V, A, T, S, Z)
    private void printNotesInBeatsAlternate() {
        int oldPart = 0;
        for (ArrayList<Beat> alb : scoreInBeats) {
            int i = 0;
            // This assumes every list holds at least one beat, which setSameBeatCount ensures
            // unless no phrase produced any beat.
            if (oldPart != alb.get(0).getPart()) {
                oldPart = alb.get(0).getPart();
                out("");
                writeToTextPane("\n");
            }            
            for (Beat b : alb) {
                System.out.print("|");
                writeToTextPane("|");
                // The padding aligns columns across phrases by using the largest note count at
                // beat index i.
                int spaces = getMaxBeatNoteCount(i) - b.getNoteCount();
                for (NoteData sd : b.getBeat()) {
                    double d = sd.getQuantizedDuration();
                    // This switches on the double's string form, so only the exact values returned
                    // by getNoteQuantizedDuration match. Any other value prints nothing for that
                    // note.
                    switch (d + "") {
                        case "4.0":
                            System.out.print("G");
                            writeToTextPane("G");
                            break;
                        case "2.0":
                            System.out.print("H");
                            writeToTextPane("H");
                            break;
                        case "1.0":
                            System.out.print("V");
                            writeToTextPane("V");
                            break;
                        case "0.5":
                            System.out.print("A");
                            writeToTextPane("A");
                            break;
                        case "0.33":
                            System.out.print("T");
                            writeToTextPane("T");
                            break;
                        case "0.25":
                            System.out.print("S");
                            writeToTextPane("S");
                            break;
                        case "0.125":
                            System.out.print("Z");
                            writeToTextPane("Z");
                            break;
                    }
                }
                for (int x = 0; x < spaces; x++) {
                    System.out.print(" ");
                    writeToTextPane(" ");
                }
                i++;
            }
            out("");
            writeToTextPane("\n");
        }
    }

    private int getMaxBeatNoteCount(int beat) {
        // The count starts at 1, so a column is never narrower than one character.
        int maxNoteCount = 1;
        for (ArrayList<Beat> alb : scoreInBeats) {
            if (alb.size() > beat) {
                if (alb.get(beat).getNoteCount() > maxNoteCount) {
                    maxNoteCount = alb.get(beat).getNoteCount();
                }
            }
        }
        return maxNoteCount;
    }

    private void printArrayList(int marker) {
        for (ArrayList<NoteData> a : onSets) {
            for (NoteData d : a) {
                switch (marker) {
                    case ONSETS:
                        System.out.print(d.getStartTime() + " ");
                        writeToTextPane(d.getStartTime() + " ");
                        break;
                    case DURATION:
                        System.out.print(d.getDuration() + " ");
                        writeToTextPane(d.getDuration() + " ");
                        break;
                    case PITCH:
                        System.out.print(d.getPitch() + " ");
                        writeToTextPane(d.getPitch() + " ");
                        break;
                    case NOTE:
                        System.out.print(d.getNote() + " ");
                        writeToTextPane(d.getNote() + " ");
                        break;
                }
            }
            System.out.println();
        }
    }

    private void printDataInBeats(int marker) {
        for (ArrayList<Beat> alb : scoreInBeats) {
            for (Beat b : alb) {
                System.out.print("| ");
                writeToTextPane("| ");
                for (NoteData d : b.getBeat()) {
                    switch (marker) {
                        case ONSETS:
                            System.out.print(d.getStartTime() + " ");
                            writeToTextPane(d.getStartTime() + " ");
                            break;
                        case DURATION:
                            System.out.print(d.getDuration() + " ");
                            writeToTextPane(d.getDuration() + " ");
                            break;
                        case PITCH:
                            if(d.getPitch() == Integer.MIN_VALUE){
                                System.out.print("REST ");
                                writeToTextPane("REST ");
                            } else {
                                System.out.print(d.getPitch() + " ");
                                writeToTextPane(d.getPitch() + " ");
                            }
                            break;
                        case NOTE:
                            System.out.print(d.getNote() + " ");
                            writeToTextPane(d.getNote() + " ");
                            break;
                        case QUANTIZEDDURATION:
                            System.out.print(d.getQuantizedDuration() + " ");
                            writeToTextPane(d.getQuantizedDuration() + " ");
                            break;
                    }
                }
            }
            out("");
            writeToTextPane("\n");
        }
    }

    private void printBeatCountPerPhrase() {
        int i = 0;
        for (ArrayList<Beat> alb : scoreInBeats) {
            out("Phrase " + i + ": " + alb.size());
            writeToTextPane("Phrase " + i + ": " + alb.size() + "\n");
            i++;
        }
    }

}

package hanson;

/**
 * Letters of Hanson's interval names, in the order IHanson decodes their ordinals.
 */
public class HansonStatics {

	public enum NOTE_INTERVAL {
		d, s, n, m, p, t
	}

	public enum OCTAVE_INERVAL {
		a, e, i, o, u
	}

	public enum DIRECTION {
		r, l
	}
}

package org.raldadex.common;

/**
 * Provides a two-state (level 1 & 2) flag storage.<br>
 * This flag storage is how you indicate to a
 * validator what level of errors you want to consider.
 */
public class XdvErrorLevelSet {
	
	/**
	 * Returns an instance of this class that is only set for level 1 errors.
	 */
	public static final XdvErrorLevelSet ERROR = new XdvErrorLevelSet(true, false);
	
	/**
	 * Returns an instance of this class that is only set for level 2 errors.
	 */
	public static final XdvErrorLevelSet WARNING = new XdvErrorLevelSet(false, true);
	
	/**
	 * Returns an instance of this class that is set for both level 1 and 2 errors.
	 */
	public static final XdvErrorLevelSet ALL = new XdvErrorLevelSet(true, true);
	
	/** Stores level 1 errors state */
	private boolean error = false;
	
	/** Stores level 2 errors state */
	private boolean warning = false;
	
	/**
	 * Instanciate new XdvErrorLevelSet object
	 */
	public XdvErrorLevelSet() { }
	
	/**
	 * The shared ERROR, WARNING and ALL constants are built here, and add() changes state in
	 * place, so calling add() on one of them changes it for every holder.
	 */
	public XdvErrorLevelSet(boolean error, boolean warning) {
		this.error = error;
		this.warning = warning;
	}
	
	/**
	 * Sets flag for given level
	 * @param level In [1,2]
	 * @throws IndexOutOfBoundsException If level is not in [1,2]
	 */
	public void add(int level) throws IndexOutOfBoundsException {
		// Cases follow the XdvValidationError constants (1 and 2); any other level throws instead
		// of being ignored.
		switch (level) {
		case XdvValidationError.LEVEL_ERROR:
			error = true;
			return;
		case XdvValidationError.LEVEL_WARNING:
			warning = true;
			return;
		default:
			throw new IndexOutOfBoundsException("Value must be 1 or 2, not "+level);
		}
	}
	
	/**
	 * Returns true if flag set for given level, false otherwise 
	 * (levels other than 1 and 2 are never set)
	 */
	public boolean contains(int level) {
		// Unknown levels answer false rather than throwing, unlike add().
		if (level == XdvValidationError.LEVEL_ERROR) return error;
		if (level == XdvValidationError.LEVEL_WARNING) return warning;
		return false;
	}
}

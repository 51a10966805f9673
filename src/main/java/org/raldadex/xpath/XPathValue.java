package org.raldadex.xpath;

public interface XPathValue {

	/**
	 * Codes returned by getType(); a new code also needs a case in XPathUtil.getValueTypeName.
	 */
	public static final int TYPE_OTHER   = 0;

	public static final int TYPE_STRING  = 1;

	public static final int TYPE_NUMBER  = 2;

	public static final int TYPE_BOOLEAN = 3;

	public static final int TYPE_NODESET = 4;


	/* Conversions */

    public String asString();

    public double asNumber();

    public boolean asBoolean();

	/* Native value */

	/**
	 * Returns the native value encapsuled by this instance
	 */
	public Object getNative();

	/* Type indicator */

	public int getType();
}

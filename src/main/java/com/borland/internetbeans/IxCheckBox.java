package com.borland.internetbeans;

/**
 * Tuple-enabled checkbox component. Encoded as INPUT type=checkbox.
 */
public class IxCheckBox extends AbstractIxBooleanInput {
    public int getFeatures() {
        return 2;
    }

    public static final String INPUT_TYPE = "checkbox";

    private static final String TRUE_VALUE = String.valueOf(true);
    private static final String FALSE_VALUE = String.valueOf(false);

    /**
     * Normalizes every input to "true" or "false", so "1", "yes" and "" all store true.
     */
    public void setValue( String value ) {
        /* Null, "false" and "0" store false; anything else stores true. */
        if ((value == null) || FALSE_VALUE.equals( value) ||
            "0".equals( value ) )
            super.setValue( FALSE_VALUE );
        else
            super.setValue( TRUE_VALUE );
    }

    protected String getInputType() {
        return INPUT_TYPE;
    }

    /**
     * Indicates whether the check box is checked.
     *
     * @return whether the check box is checked.
     */
    public boolean isChecked() {
        // "1" also counts as checked. The comparison is case-sensitive, so "TRUE" reads as
        // unchecked.
        return String.valueOf(true).equals(getValue())
            || String.valueOf(1).equals(getValue());
    }
}

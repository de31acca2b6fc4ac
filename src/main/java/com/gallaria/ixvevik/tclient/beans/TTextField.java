package com.gallaria.ixvevik.tclient.beans;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field whose document refuses any text beyond maxCols characters in total.
 */
public class TTextField extends JTextField
{
  // Maximum number of characters to be accepted by the field.
  private int maxCols;

  /**
   * Takes effect on the next insert. Text that is already in the field is not trimmed.
   */
  public void setMaxLength(int maxLength)
  {
    maxCols = maxLength;
  }

  public int getMaxLength()
  {
    return maxCols;
  }

  // Initializes the text field using default values. The maximum length is
  // configured to 255.
  public TTextField()
  {
    maxCols = 255;
  }

  // Initializes the text field using the specified maximum length.
  public TTextField(int maxCols)
  {
    this.maxCols = maxCols;
  }

  // Initializes the text field with a specified number of columns and a
  // maximum length.
  public TTextField(int cols, int maxCols)
  {
    super(cols);
    this.maxCols = maxCols;
  }

  // Initializes the text field with the specified initial text and a maximum
  // length.
  public TTextField(String text, int maxCols)
  {
    super(text);
    this.maxCols = maxCols;
    setText(text);
  }

  // Initializes the text field with the specified initial text, number of
  // columns and maximum length.
  public TTextField(String text, int columns, int maxCols)
  {
    super(text, columns);
    this.maxCols = maxCols;
    setText(text);
  }

  // Creates the default model for the field: a LimitedDocument that prevents
  // inserting strings that would cause the field to overflow.
  //
  protected Document createDefaultModel()
  {
    return new LimitedDocument(this);
  }

  // Document model that truncates inserted text to the owning field's maximum
  // length.
  //
  protected static class LimitedDocument extends PlainDocument
  {
    /**
     * maxCols is read on every insert, so a later setMaxLength applies at once.
     */
    final TTextField textField;

    protected LimitedDocument(TTextField field)
    {
      textField = field;
    }

    public void insertString(int offset, String str, AttributeSet as)
      throws BadLocationException
    {
      // A null insert is ignored.
      if (str == null)
        {
          return;
        }
      else
        {
          // if the string is going to cause the string to overflow, then we
          // will only insert a piece of the string that fits.
          if (getLength() + str.length() > textField.maxCols)
            {
              // With a maximum of 10 and 8 characters present, inserting 5 characters keeps only
              // the first 2. When the field is already full, or the maximum was lowered below the
              // current length, nothing is inserted.
              int remainder = textField.maxCols - getLength();
              if (remainder > 0)
                {
                  super.insertString(offset, str.substring(0, remainder), as);
                }
            }
          else
            {
              // insert the string as usual
              super.insertString(offset, str, as);
            }
        }
    }
  }
}

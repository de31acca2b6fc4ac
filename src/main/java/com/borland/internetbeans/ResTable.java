package com.borland.internetbeans;

public class ResTable extends com.borland.jb.util.StringArrayResourceBundle {
  public ResTable() {
    // Entries are read by position, as with getString(int) on this bundle type, so add new strings
    // at the end and keep the order; moving one changes what every later index returns.
    strings = new String[] {
      "Number of display items must match items in list model",
      "Error reading template file",
      "column name in dataset",
      "dataset from query, stored procedure, or other data source", 
      "HTML generator",
      "value of ID attribute of element to substitute",
      "value of NAME attribute of corresponding INPUT control",
      "value of NAME attribute of corresponding INPUT or BUTTON control",
      "value of NAME attribute of corresponding SELECT control",
      "value of NAME attribute of corresponding control",
      "location of image resource",
      "short description of the image",
      "text inside link", 
      "link destination (HREF)",
      "name of file to parse and regenerate",
      "DataModule that encapsulates all datasets used by bound components",
      "value of ID attribute of corresponding TABLE element",
      "size of outside border in pixels",
      "number of rows to display per page",
      "value of NAME attribute of corresponding TEXTAREA control",
      "height of textarea",
      "width of textarea",
      "maximum number of characters to allow in input"

    };
  }



}

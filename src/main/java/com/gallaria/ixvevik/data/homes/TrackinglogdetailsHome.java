/*
 * Declares a home for tracking log detail rows whose key binding and key collection hooks both do
 * nothing.
 */
package com.gallaria.ixvevik.data.homes;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TrackinglogdetailsHome extends baseHome 
{
  protected void setupPrimaryKey(PreparedStatement stmt, Object primaryKey) throws SQLException
  {
  }

  public void addPKToRes(java.sql.ResultSet Res, java.util.Collection coll) throws java.sql.SQLException {
  }
}

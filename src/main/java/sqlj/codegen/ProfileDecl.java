/*
 * Gathers the SQL statement entries of one profile during code generation and builds a runtime
 * Profile from them. newEntry creates an EntryInit numbered by creation order, stores it and hands
 * it back so the caller can add parameter and result types. getProfile then converts each stored
 * EntryInit to an EntryInfo and wraps the array in a ProfileImpl with the full name, context
 * runtime name and source file. Both getProfile and EntryInit.getEntryInfo build once and cache
 * their result, so every entry, parameter and result must be added before the first call to take
 * effect.
 */
package sqlj.codegen;

import java.util.Vector;

import sqlj.codegen.engine.Expression;
import sqlj.codegen.engine.ObjectExpression;
import sqlj.codegen.engine.Type;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.TypeInfo;
import sqlj.runtime.profile.ref.EntryInfoImpl;
import sqlj.runtime.profile.ref.ProfileImpl;
import sqlj.runtime.profile.ref.TypeInfoImpl;

class ProfileDecl
{
  private  Profile  m_profile = null;
  private String  m_fullName, m_className, m_contextName;
  private int     m_numEntries = 0;
  private Vector  m_entries = new Vector( );
  private String  m_sourceFile = null;

  public ProfileDecl( String packageName, String className,
                      Type contextType,   String sourceFile )
  {
    m_className = className;
    // No separator is inserted, so the name is qualified only when packageName already ends with a
    // dot: "a.b." and "Prof" give "a.b.Prof", while "" and "Prof" give just "Prof".
    m_fullName = packageName + className;
    // Only the context type's runtime name is kept, and contextType itself is not stored; a null
    // contextType throws here.
    m_contextName = contextType.runtimeName( );
    m_sourceFile = sourceFile;
  }

  public String getName( )
  {
    return( m_className );
  }

  public EntryInit newEntry( String sql, int statementType, int executeType,
                             int role, int resultSetType, Object source, int line,
                             Type rsType, boolean holdability,
                             boolean isScrollable, boolean isDynamic )
  {
    // The post-increment gives the first entry key 0, the second key 1, and so on, so each key
    // equals the entry's index in m_entries and in the EntryInfo array that getProfile builds.
    EntryInit ei = new EntryInit( sql, statementType, executeType, role,
                                         resultSetType, m_numEntries++, source, line,
                                         rsType, holdability, isScrollable, isDynamic );
    m_entries.addElement( ei );
    return( ei );
    // We save our current profile entry in ei, add it to our entry list,
    // increment the number of entries, and return the entry.
  }

  public Profile getProfile( )
  {
    if( m_profile == null )
    {
      int ne = m_entries.size( );
      EntryInfo[ ] eis = new EntryInfo[ ne ];

      for( int i = 0; i < ne; ++i )
        eis[ i ] = ((EntryInit) m_entries.elementAt( i )).getEntryInfo( );

      m_profile = new ProfileImpl( m_fullName, m_contextName, eis, null, m_sourceFile );
    }

    return( m_profile );
  }

  /**
   * Mutable builder for one profile entry: the caller adds parameters and results through addParam
   * and addResult, then getEntryInfo freezes them into an EntryInfoImpl.
   */
  public static class EntryInit
  {
    EntryInit( String sql, int statementType, int executeType, int role,
               int resultSetType, int numEntries, Object source, int line,
               Type type, boolean isHoldable, boolean isScrollable, boolean isDynamic )
    {
      m_sql = sql;
      m_stmtType = statementType;
      m_execType = executeType;
      m_role = role;
      m_isHoldable = isHoldable;
      m_isScrollable = isScrollable;
      m_isDynamic = isDynamic;
      m_resultSetType = resultSetType;
      m_descriptor = source;
      m_entryKey = new ObjectExpression( new Integer( numEntries ) );
      m_lineNumber = line;
      // A null result set type is allowed and leaves the result set name null.
      m_resultSetName = type==null?null:type.runtimeName( );
    }

    public Expression getEntryKey( )
    {
      return( m_entryKey );
    }

    EntryInfo getEntryInfo( )
    {
      if( m_entry == null )
      {
        // The parameter and result vectors are copied into arrays in the order their elements were
        // added.
        TypeInfo[ ] pl = new TypeInfo[ m_params.size( ) ];
        m_params.copyInto( pl );
        TypeInfo[ ] rl = new TypeInfo[ m_results.size( ) ];
        m_results.copyInto( rl );
        m_entry = new EntryInfoImpl( m_sql, m_stmtType, m_execType, m_role, m_resultSetType,
                                     m_descriptor, pl, rl, m_lineNumber, m_resultSetName,
                                     m_isHoldable, m_isScrollable, m_isDynamic );
      }
      return( m_entry );
    }

    public void addParam( Type type, int mode, String name, int start, int length )
    {
      m_params.addElement( new TypeInfoImpl( type.runtimeName( ), mode, name, start, length ) );
    }

    public void addResult( Type type, int mode, String name )
    {
      m_results.addElement( new TypeInfoImpl( type.runtimeName( ), mode, name ) );
    }

    private EntryInfo  m_entry = null;
    private Expression m_entryKey;
    private String     m_sql;
    private int        m_stmtType;
    private int        m_execType;
    private int        m_role;
    private boolean    m_isHoldable, m_isScrollable, m_isDynamic;
    private int        m_resultSetType;
    private int        m_numEntries;
    private Object     m_descriptor;

    // Results and parameters are collected in vectors and copied into
    // arrays when the entry info is built.
    private Vector     m_results = new Vector( );
    private Vector     m_params  = new Vector( );
    private int        m_lineNumber;
    private String     m_resultSetName;
  }
}

package com.lanvebex.PLMJCoreData.data;

import java.util.Vector;

/**
 * This class helps the user using result from the PLM server
 **/
public abstract class PLMJResultSet
{
  protected String custo = null;
  protected String modeler = null;
  protected String typeCore = null;

  protected Vector currentRow = null;

  protected Vector rows = null;

  /**
   * -1 means before the first row, so the first next() lands on row 0.
   */
  protected int cursor = -1;

  /**
   * -1 means the total is unknown; getTotalRows then falls back to the loaded row count.
   */
  protected int totalRows = -1;

  /**
   * Default constructor for PLMJResultSet (empty)
   */
  public PLMJResultSet()
  {

  }
  
  /**
   * Constructor for PLMJResultSet; the argument is ignored
   */

  public PLMJResultSet( String evaluator ) 
  {
    
  }

  /**
   * Returns the modeler used
   */

  public String getOnModeler()
  {
    return this.modeler;   
  }

  /**
   * Returns the base configuration used
   */
  public String getOnCusto()
  {
  	return this.custo;
  }

  /**
   * Returns the core type used
   */
  public String getOnTypeCore()
  {
    return this.typeCore;
  }


  /**
   * Returns the total number of rows, if the Resultset has more than
   * maxRow values.
   */

  public int getTotalRows()
  {
    // With totalRows at -1 and 20 rows loaded, this returns 20.
    if(totalRows==-1)
        return getRowNumber();
    else
        return totalRows;
  }

  /**
   * Move the cursor to line cursor. 0 is the first line of the resultset 
   * after the action.
   */

  public boolean cursor( int cursor )
  {
    boolean result=false;

    if( this.rows == null) return result;

    // When the position is unchanged, this returns true without extracting the row again.
    if(this.cursor !=cursor)
    {
      // An out-of-range position returns false and leaves cursor and currentRow unchanged.
      if( (cursor < this.rows.size()) && (cursor >=0))
      {
        this.cursor=cursor;
        result=true;
        this.currentRow = extractValueFromRow( this.rows.elementAt( this.cursor ));
      }
    }
    else
        result = true;

    return result;
  }

  /**
   * Move the cursor to next line. After the action the cursor is on the
   * next line of the ResulSet. If there is none, returns false. 
   * Initially the cursor is before the first line.
   */

  public boolean next()
  {
    boolean result=false;

    if( this.rows == null) return result;

    // The cursor moves even when no row is left, and currentRow then becomes null.
    this.cursor++;

    if( this.cursor >= 0 && this.cursor < this.rows.size() )
    {
      result=true;
      this.currentRow =extractValueFromRow( this.rows.elementAt( this.cursor ));
    }
    else this.currentRow = null;

    return result;
  }

  /**
   * Move the cursor to the previous line. After the action the cursor is on the
   * previous line of the ResulSet. If there is none, returns false. 
   */

  public boolean previous()
  {
    boolean result=false;

    if( this.rows == null) return result;

    // Below row 0 the cursor still moves and currentRow becomes null.
    this.cursor--;

    if( this.cursor >= 0 && this.cursor < this.rows.size() )
    {
      result=true;
      this.currentRow =extractValueFromRow( this.rows.elementAt( this.cursor ));
    }
    else this.currentRow = null;

    return result;

  }


  /**
   * Returns the number of rows.
   */

  public int getRowNumber()
  {
        return ( rows==null )?0:rows.size();
  }


  /**
   * This function extract each values of the row case.
   */

  synchronized public Vector extractValueFromRow( Object row )
  {
      // This base version always returns null, so currentRow stays null unless a subclass
      // overrides it.
      return null;
  }

  /**
   * This function return number of page of data.
   */
  public int getNbPages()
  {
      // A single page unless a subclass overrides this; getPage returns null here.
      return 1;
  }

  /**
   * This function return the data of one page.
   */

  public String getPage( int page )
  {
      return null;
  }
}

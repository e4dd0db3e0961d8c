/*
 * Parses one commit result record from an XML node. The constructor copies the STATUS, SEVERITY,
 * ERRORCODE and ERRORCATALOG attributes, then scans the child elements for DIAGNOSTIC_DEBUG
 * content and for the first PARAM under DIAGNOSTIC_PARAM. The getters return the stored strings,
 * and toString formats them into two lines for logging. Any field whose source is absent stays
 * null.
 */
package com.lanvebex.vplm.commit;

import com.lanvebex.catjsystem.CATXMLNode;

import java.util.Enumeration;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CommitRecord
{
  private final static XLogger _logger = XLoggerFactory.getXLogger(CommitRecord.class);

  String       _plmid;
  String       _status;
  String       _severity;
  String       _errorcode;
  String       _errorcatalog;
  String       _debuginfo;
  String       _diagnosticParam;

  CommitRecord( String plmid, CATXMLNode xmlRecord)
  {
      // With a null node every field stays null, the plmid argument included.
      if (xmlRecord != null)
      {
          _plmid       =  plmid;
          _status      =  xmlRecord.getAttributeValue("STATUS");
          _severity    =  xmlRecord.getAttributeValue("SEVERITY");
          _errorcode   =  xmlRecord.getAttributeValue("ERRORCODE");
          _errorcatalog=  xmlRecord.getAttributeValue("ERRORCATALOG");

          // The scan stops at the first DIAGNOSTIC_DEBUG, so later children are skipped. With
          // children [DIAGNOSTIC_PARAM(PARAM "x"), DIAGNOSTIC_DEBUG "d"] both values are set. With
          // [DIAGNOSTIC_DEBUG "d", DIAGNOSTIC_PARAM(...)] only the debug info is set and the
          // parameter stays null.
          boolean found = false;
          Enumeration children = xmlRecord.getChildren();
          while(children.hasMoreElements() && !found)
          {
              _logger.debug("Extract DebugInfo");
              CATXMLNode child = (CATXMLNode)children.nextElement() ;
              if (child != null)
              {
                      String ctag=child.getTag();
                      _logger.debug("Extract DebugInfo ctag={}", ctag);

                      if (ctag != null)
                      {
                          if ( ctag.equals("DIAGNOSTIC_DEBUG"))
                          {
                              _debuginfo = child.getContent() ;
                              found = true;
                          }
                          else if ( ctag.equals("DIAGNOSTIC_PARAM"))
                          {
                              // Only the first PARAM child is kept. If another DIAGNOSTIC_PARAM
                              // appears before the debug element, it overwrites the earlier value
                              // with its own first PARAM.
                              Enumeration children2 = child.getChildren() ;

                              boolean found2 = false;
                              while(children2.hasMoreElements() && !found2)
                              {
                                  CATXMLNode child2 = (CATXMLNode)children2.nextElement() ;
                                  if (child2 != null)
                                  {
                                      String ctag2=child2.getTag();
                                      if (ctag2 != null && ctag2.equals("PARAM"))
                                      {
                                          _diagnosticParam = child2.getContent();
                                          found2 = true;
                                      }
                                  }
                              }

                          }
                      }
              }
          }

      }

  }
  
  public String getPLMObjectIdentifier ()
  {
      return _plmid;
  }

  public String getDebugInfos ()
  {
      return _debuginfo;
  }

  public String getDiagnosticParam ()
  {
      return _diagnosticParam;
  }

  public String getStatus ()
  {
      return _status;
  }

  public String getSeverity ()
  {
      return _severity;
  }

  public String getErrorCode ()
  {
      return _errorcode;
  }

  public String getErrorCatalog ()
  {
      return _errorcatalog;
  }

  public String toString()
  {
      // Null fields print as the text "null", because StringBuffer.append does that with a null
      // String.
      StringBuffer buffer = new StringBuffer("Commit Record");
      buffer.append(" [Status = ");
      buffer.append(getStatus());
      buffer.append(" ; Error Code = ");
      buffer.append(getErrorCode());
      buffer.append(" ; Error Catalog = ");
      buffer.append(getErrorCatalog());
      buffer.append(" ; Severity = ");
      buffer.append(getSeverity());
      buffer.append("]\n");
      buffer.append("              Debug Infos = ");
      buffer.append(getDebugInfos());
      buffer.append("]\n");
      buffer.append("              Diagnostic Param = ");
      buffer.append(getDiagnosticParam());
      return buffer.toString();
  }
}

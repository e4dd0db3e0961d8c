/*
 * Stores an attribute under two namings, "M1" and "VPLM", deriving one from the other in each
 * constructor. Non-basic types are folded into the M1 name as name!!type, and that form is split
 * back on "!".
 */
package com.lanvebex.vplm.modeler.catalog.interfaces;

public class PLMxCatalogAttribute {
  public final static String CatalogSeparator = "!";

  String _M1name;
  String _M1type;
  int    _isInherited;
  String _VPLMname;
  String _VPLMnameId;
  String _VPLMtype;
  int    _mode;

  public PLMxCatalogAttribute(String M1name, String M1type, int isInherited)
    {
      // The constructor maps the M1 form to VPLM; _isInherited comes from the caller.
      String[] parts;;

      _M1name = M1name ;
      _M1type = M1type ;
      _isInherited = isInherited ;

      _VPLMname = M1name;
      _VPLMnameId = M1name;
      _VPLMtype = _M1type ;
      // Example: M1name "Created" with type "Timestamp" gives VPLM name "Created!!Timestamp" and
      // type "STRING".
      if ( M1type.compareToIgnoreCase("timestamp") == 0)
          {
            _VPLMtype = "STRING" ;
            _VPLMname = _M1name + "!!" + _M1type;
            _VPLMnameId = _VPLMname;
          }
      else
          {
            // Limit 0 drops trailing empty strings. "Len!!Real" splits to ["Len", "", "Real"],
            // giving VPLM name "Len" and type "Real"; a plain "Len" keeps its type.
            parts = _M1name.split("!",0);
            int nbParts = parts.length;
            for (int x=0; x<nbParts; x++)
              {
                if (x == 0) 
                  {
                    _VPLMname = parts[x];
                    _VPLMnameId = parts[x];
                  }
                else if (x==2)
                  {
                    _VPLMtype = parts[x];
                  }

              }
          }
        _mode = 1 ;
          
     }

  /** An attribute declared on the class itself (local) is not inherited. */
  public PLMxCatalogAttribute(String M1name, String M1type, boolean isLocal)
    {
      // isLocal true maps to 0 (not inherited), false maps to 1.
      this(M1name, M1type, isLocal ? 0 : 1);
    }

  public PLMxCatalogAttribute(String VPLMname, String VPLMnameId, String VPLMtype)
    {
      _VPLMname = VPLMname ;
      _VPLMtype = VPLMtype ;
      _VPLMnameId = VPLMnameId;
      _isInherited = 0;
      _M1type = VPLMtype ;
      _mode = 1;

      _M1name = VPLMname;
      _M1type = _VPLMtype ;
      // Real, Boolean, Integer and String, in any case, keep their M1 type. Any other type becomes
      // String with the type folded into the name.
      if ( _VPLMtype.compareToIgnoreCase("Real")==0 ||
           _VPLMtype.compareToIgnoreCase("Boolean")==0 ||
           _VPLMtype.compareToIgnoreCase("Integer")==0 ||
           _VPLMtype.compareToIgnoreCase("String")==0 )
        {
          if ( _VPLMtype.compareToIgnoreCase("String")==0)
            {
              // Example: "Len!!Real" typed String yields M1 name "Len" and M1 type "Real".
              String[] parts = _VPLMname.split("!",0);
              int nbParts = parts.length;
              for (int x=0; x<nbParts; x++)
                {
                  if (x == 0) 
                    _M1name = parts[x];
                  else if (x==2)
                    _M1type = parts[x];

                }
            }
        }
      else
          {
            _M1type = "String";
            // Example: "Width" typed "Length" yields M1 name "Width!!Length" and type "String".
            _M1name = _VPLMname+"!!"+_VPLMtype ;
          }
    }

  public PLMxCatalogAttribute(String VPLMname, String VPLMnameId, String VPLMtype, String inherited)
    {
      _VPLMname = VPLMname ;
      _VPLMtype = VPLMtype ;
      _VPLMnameId = VPLMnameId;
      _isInherited = 0;
      // Unlike the three-argument form, a basic String type keeps its name without splitting.
      _mode = 0;
      
      _M1name = _VPLMname ;
      if ( _VPLMtype.compareToIgnoreCase("Real")==0 ||
           _VPLMtype.compareToIgnoreCase("Boolean")==0 ||
           _VPLMtype.compareToIgnoreCase("Integer")==0 ||
           _VPLMtype.compareToIgnoreCase("String")==0 )
        {
          _M1type = _VPLMtype ;
        }
      else
          {
            _M1type = "String";
            if (inherited.equals(""))
              {
                _M1name = _VPLMname+"!!"+_VPLMtype ;
              }
            else 
              {
                // Example: inherited "Part" yields "Width!!Length!!Part"; an empty inherited
                // yields "Width!!Length".
                _M1name = _VPLMname+"!!"+_VPLMtype+"!!"+inherited;
              }
          }
      }


  public String getM1Name()  { return (_M1name) ; } ;
  public String getM1Type()  { return (_M1type) ; } ;
  public int isInheritedAttribute() { return (_isInherited) ; } ;
  public String getVPLMName () { return _VPLMname ; };
  public String getVPLMNameId () { return _VPLMnameId ; };
  public String getVPLMType () { return _VPLMtype ; };

}

// Stand-in for the host platform's ICATDifSheetNav: navigation of drawing sheets, implemented by a host modeler got from a session.
package com.lanvebex.catia.difModelerNav.interfaces;

public interface ICATDifSheetNav {
}

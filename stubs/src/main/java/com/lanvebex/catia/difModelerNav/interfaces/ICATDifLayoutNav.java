// Stand-in for the host platform's ICATDifLayoutNav: navigation of drawing layouts, implemented by a host modeler got from a session.
package com.lanvebex.catia.difModelerNav.interfaces;

import java.util.Iterator;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface ICATDifLayoutNav {
    Iterator retrieveAttachedPresentations(PLMxReferenceEntity reference) throws PLMxModelerException;

    Iterator getLayoutComposingSheets(PLMxReferenceEntity layout, Object filter) throws PLMxModelerException;
}

package com.lanvebex.vplm.modelerBaseNav.services;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt_Accessor;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweValueException;

/**
 * Accessor for the PLMxInstanceTemplate:Reference role end.
 * 
 * What happens when getValueInternal is called?
 *  - if role is not 'Reference': null is returned
 *  - if role is 'Reference' but doesn't contain exactly one value: the list is returned unchanged
 *  - if role is 'Reference' and contains exactly one value, the value is sent instead of the list
 */

public class PLMInstance_Reference_Accessor extends PLMEnt_Accessor {
	//Internal call to interface method to get and translate value to IKweValue
	@Override
	protected IKweValue getValueInternal(Object context, IKweInstance iInstance, String attrName) {
		IKweValue returnedValue = null;
		// Any other attribute name returns null without calling the parent accessor. The name
		// match ignores case.
		if (attrName.equalsIgnoreCase("Reference")) {
			try {
				returnedValue = super.getValueInternal(context, iInstance, attrName);
				if (null != returnedValue) {
					// The parent value for this role is read as a list. A single-element list is
					// replaced by its one item, and any other size is passed through as the list.
					IKweList list = (IKweList)returnedValue.instanceValue();
					if (1 == list.GetSize()) {
						returnedValue = list.GetItem(1);
					}
				}
			} catch (KweValueException e) {
				// On a value error the exception is only printed. The method then returns whatever
				// was already assigned, which may be null or the unwrapped list.
				e.printStackTrace();
			}
		}
		return returnedValue;
	}
}

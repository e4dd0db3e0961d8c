/*
 * Resolves download URLs for stream content attached to business objects. The main-stream method
 * maps each identifiable object's physical id to that object and asks the checkout service for
 * access keys of non-CATIA document kind. It then fetches one URL per key in a single batch and
 * pairs the URLs back to objects through each key's id. The extended-stream method reads each
 * object's stream information and keeps extended streams matching a persistency name, or all of
 * them when the name is null. It collects their FCS URLs per object, and both methods wrap
 * MatrixException in CommonWebException.
 */
package com.lanvebex.vplm.ProcessStreamAccess;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IStreamInformation;
import com.lanvebex.platform.model.itf.IStreamInformationList;
import com.lanvebex.platform.model.itf.IStreamInformationServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.StreamManagementProvider;
import com.lanvebex.platform.stream.StreamAccessKey;
import com.lanvebex.platform.stream.StreamDescriptorKind;
import com.lanvebex.platform.stream.services.IStreamDescriptorsCheckout;
import com.lanvebex.platform.stream.services.IStreamDescriptorsURLServices;
import com.lanvebex.platform.stream.services.VPLMStreamManagementProvider;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessStreamAccess;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * VPLM Process Stream Access Implementation
 */
public class VPLMProcessStreamAccess implements IVPLMProcessStreamAccess  {

	@Override
	public Hashtable<INavBusObject, URL> getURLsCATNONCATIADocumentOnMainStream(Context ctx,List<INavBusObject> visu) throws CommonWebException {
		// Null or empty input yields null, not an empty table, so callers must check for null.
		if ( visu == null || visu.size() == 0 ){
			return null;
		}

		// 0. retrieve Physical Id on which we will work
		Hashtable<String, INavBusObject> ht= new Hashtable<String, INavBusObject>();
		List<String> lSDPhysicalIds= new ArrayList<String>();
		INavBusObject nbo;
		IOxIdentifiable io=null;
		String physicalId;

		for ( int i=0; i< visu.size();i++){
			nbo=visu.get(i);
			// Null entries and objects that are not IOxIdentifiable are skipped silently and never
			// appear in the result.
			if ( null != nbo && nbo instanceof IOxIdentifiable){
				io= (IOxIdentifiable) nbo;
				physicalId= io.getOxid().getPhysicalid();
				ht.put(physicalId, nbo);
				lSDPhysicalIds.add(physicalId);
			}
		}

		// 1. build Stream Descriptor Kind  (non CATIA Documents)
		StreamDescriptorKind sdkind;
		// One kind is built once and applied to every collected id in the single batch call below.
		sdkind = StreamDescriptorKind.buildNonCATIADocumentKind(null, null);

		// 2. call service to retrieve StreamAccessKey
		IStreamDescriptorsCheckout checkout= VPLMStreamManagementProvider.getCheckoutServices();
		IStreamDescriptorsURLServices streamURLSrv= VPLMStreamManagementProvider.getURLServices();

		StreamAccessKey streamAccessKey=null;
		List<StreamAccessKey> lAccess= new ArrayList<StreamAccessKey>();

		try {
			List<StreamAccessKey> lAccesstmp=checkout.retrievesStreamAccessKeysFromSDKind(ctx, lSDPhysicalIds, sdkind);
			// Null keys are dropped, so lAccess can be shorter than the id list, and later pairing
			// follows lAccess order, not input order.
			for ( StreamAccessKey streamAccess : lAccesstmp ){
				if ( null != streamAccess ){
					lAccess.add(streamAccess);
				}
			}
		} catch (MatrixException e) {
			throw new CommonWebException("Internal Error while retrieving Stream Access Keys from SDKind");
		}

		// 3. retrieve URLS :

		List<URL> urlList = new LinkedList<URL>();
		try {
			urlList = streamURLSrv.getURLs(ctx, lAccess);
		} catch (MatrixException e) {
			throw new CommonWebException("Internal Error while retrieving URL from Stream Access Keys");			}
		if ( urlList != null ){
			// URLs are matched to keys by position, so differing lengths would misalign them; for
			// example, 3 keys and 2 URLs abort here.
			if ( urlList.size() != lAccess.size() ){
				throw new CommonWebException("Number of URLs is not the same of input Stream Keys");
			}
		}

		Hashtable<INavBusObject, URL> nboURL= new Hashtable<INavBusObject, URL>();
		URL url=null;
		INavBusObject nboIn;
		if ( null != urlList ){
			for ( int i=0; i< urlList.size();i++){
				url= urlList.get(i);

				// The i-th URL belongs to the i-th key, whose id is looked up among the physical
				// ids gathered in step 0.
				streamAccessKey=lAccess.get(i);
				String idToFind= streamAccessKey.getId();
				nboIn= ht.get(idToFind);
				// Key ids with no matching object are skipped, so the table can hold fewer entries
				// than there are URLs.
				if ( null != nboIn ){
					nboURL.put(nboIn, url);
				}
			}
		}

		return nboURL;
	}



	@Override
	public Hashtable<INavBusObject, List<URL>> getURLsCATNONCATIADocumentOnExtendedStream(Context ctx,	List<INavBusObject> visu, String extStreamName) throws CommonWebException {

		if ( visu == null || visu.size() == 0 ){
			return null;
		}

		IStreamInformationServices  streamInfoSrv=null;
		Map<INavBusObject, Object> htStreamInfo = null;
		Hashtable<INavBusObject,List<URL>> htFinal = new Hashtable<INavBusObject,List<URL>>();
		List<URL> lURL=null;

		// 1. retrieve extended stream information
		try {
			streamInfoSrv= StreamManagementProvider.getStreamInformationServices();
			htStreamInfo=streamInfoSrv.getStreamInformations(ctx, visu);

			// Each object's value is cast to IStreamInformationList, so any other value type would
			// raise ClassCastException.
			Set<Map.Entry<INavBusObject, Object>> entries = htStreamInfo.entrySet();
			for ( Map.Entry<INavBusObject, Object> entry : entries ){
				IStreamInformationList ilsi =  (IStreamInformationList)entry.getValue();
				if ( ilsi != null ){
					// 2. filter
					List<IStreamInformation> tliSI = ilsi.getExtendedStreams();
					List<IStreamInformation> slisi = new ArrayList<IStreamInformation>();
					for ( IStreamInformation iSI :tliSI ){
						if ( iSI != null ){
							String persistencyName=iSI.getPersistencyName();
							// A null extStreamName disables filtering and keeps every non-null
							// extended stream.
							if ( extStreamName == null ){
								// 2.1 Get all
								slisi.add(iSI);
							}
							else{
								if ( extStreamName != null && extStreamName.equals(persistencyName) ){
									// 2.1 get only those corresponding to given extended stream persistency name
									slisi.add(iSI);
								}
							}
						}
					}

					// Objects with no matching stream get no entry at all, so they are absent
					// rather than mapped to an empty list.
					if ( slisi.size() > 0 ){
						// 3. get URL
						Map<String,Object> htFCS = streamInfoSrv.getFCSURLsFromStreamInformations(ctx, slisi);
						Set<Map.Entry<String, Object>> entries2 = htFCS.entrySet();
						lURL= new ArrayList<URL>();
						URL url=null;
						// The map's string keys are ignored, and only non-null URLs are kept, in
						// the map's iteration order.
						for ( Map.Entry<String, Object> e : entries2 ){
							url= (URL)e.getValue();
							if ( null != url ){
								lURL.add(url);
							}
						}

						htFinal.put(entry.getKey(), lURL);
					}
				}
			}
		} catch (MatrixException e) {
			// Any MatrixException from either service aborts the whole call, and results gathered
			// for earlier objects are discarded.
			throw new CommonWebException("Internal Error while retrieving Stream Access Keys from SDKind");

		}
		return htFinal;


	}

}

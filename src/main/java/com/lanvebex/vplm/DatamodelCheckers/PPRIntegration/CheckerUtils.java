/*
 * Picks, from a relationship's SemanticRelation paths, the ones whose RoleSemantics matches the
 * role of a requested implement-link end. getSRPathsWithRole reads the path ids already selected
 * on the relationship and fetches role and element data for all of them in one getSelectPathData
 * call. It then filters by role, returning an empty list when nothing matches and null on a
 * MatrixException.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import java.util.ArrayList;

import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains util functions such as getSRPathsWithRole.
 *
 */
public class CheckerUtils {

	private static final String ELEMENT = "element";
	private static final String ELEMENT_PHYSICALID = "element.physicalid";

	// Implement Link constants
	private static final String	PLM_IMPLEMENT_LINK_SOURCE						= "PLM_ImplementLink_Source";
	private static final String	PLM_IMPLEMENT_LINK_TARGET						= "PLM_ImplementLink_Target";
	
	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE = ".path";
	private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE = "attribute[RoleSemantics]";
	

	// For Path/Elements
	private static final String ID = "id";

	private static final String ATTR_IDREL = "attribute[IDRel]";
	
	/**
	 * Expected RoleSemantics values for the target and source ends, chosen from sOrigin in
	 * getSRPathsWithRole.
	 */
	private static final String TARGET_PATH = "PLM_ImplementLink_TargetReference3";
	private static final String SOURCE_PATH ="PLM_ImplementLink_SourceReference5";
	
	/**
	 * The caller must have read objWSelect with paths[SemanticRelation].path.id selected. sOrigin
	 * is compared case-insensitively: PLM_ImplementLink_Target gives role TargetReference3 and
	 * PLM_ImplementLink_Source gives SourceReference5. Any other value, null included, leaves the
	 * role empty, so only paths whose role is the empty string are kept.
	 */
	public static ArrayList<Path> getSRPathsWithRole (String sOrigin, RelationshipWithSelect objWSelect, Context context)
	{
		ArrayList<Path> listOfImplKinePaths = new ArrayList<Path>(0);
		try
		{
			// A null list from the select is treated as no paths.
			StringList SourcePathAsList	= objWSelect.getSelectDataList(PATHS_PATH_ + ID);

			StringList finalPathIdList = new StringList();
			int iSize = 0;
			if (null != SourcePathAsList)
				iSize = SourcePathAsList.size();
			
			for (int m = 0; m < iSize; m++)
			{
				String tmpPath = (String) SourcePathAsList.get(m);
				// Null and empty ids are dropped; if none remain, no path query runs and the empty
				// list is returned.
				if(tmpPath != null && !tmpPath.equals(""))
					finalPathIdList.addElement(tmpPath);
			}

			int finalPathListSize = finalPathIdList.size();
			if (finalPathListSize > 0)
			{
				Object pathResults = null;
				String pathIdArray[] = new String[finalPathListSize];
				finalPathIdList.toArray(pathIdArray);
				StringList pathSelectables = new StringList(1);
				pathSelectables.addElement(ID);
				pathSelectables.addElement(PATH_ROLE);
				pathSelectables.addElement(ATTR_IDREL);
				pathSelectables.addElement(ELEMENT);
				pathSelectables.addElement(ELEMENT_PHYSICALID);


				// One server call fetches role, IDRel and element data for every remaining path
				// id.
				PathWithSelectList listOfImplKinePathsWithSelect = Path.getSelectPathData(context, pathIdArray, pathSelectables, false);
				PathWithSelect pathSelect = null;
				int size = listOfImplKinePathsWithSelect.size();
				String targetImplKineSemanticRole = "";
				// Map the requested link end to the expected semantic role
				if (sOrigin != null)
				{
					if (sOrigin.equalsIgnoreCase(PLM_IMPLEMENT_LINK_TARGET))
					{
						targetImplKineSemanticRole = TARGET_PATH;
					}
					else if (sOrigin.equalsIgnoreCase(PLM_IMPLEMENT_LINK_SOURCE))
					{
						targetImplKineSemanticRole = SOURCE_PATH;
					}

				}
				for (int nPath = 0; nPath < size; nPath++)
				{
					pathSelect = (PathWithSelect) (listOfImplKinePathsWithSelect.get(nPath));
					String role = pathSelect.getSelectData(PATH_ROLE);
					if (role != null && role.equalsIgnoreCase(targetImplKineSemanticRole))
					{
						listOfImplKinePaths.add(pathSelect);
					}

				}

			}
		}
		catch (MatrixException e) 
		{
			e.printStackTrace();
			// Null, unlike an empty list, tells the caller that the path data could not be read.
			return null;
		}
		return listOfImplKinePaths;
	}
	
	

}

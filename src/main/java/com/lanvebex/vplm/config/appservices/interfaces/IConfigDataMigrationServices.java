/*
 * Declares the contract for turning stored expression data into ExpressionData results, together
 * with the plain data holders these conversions read and return. There are three conversion
 * families: change, filter and effectivity. Each family has one overload that takes
 * ExpressionDataToMigrate records and one that takes ExpressionData records, and every overload
 * also receives a shared ExpressionContext. The holders expose public mutable fields with no
 * validation. Their toString methods print nested holders through those holders' own toString and
 * write "null" in place of absent lists.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.List;
import java.util.Set;

public interface IConfigDataMigrationServices {
	/**
	 * Only the two ConvertFilterData overloads take this selection mode.
	 */
	public enum FilterSelectionMode {
		CFG_SELECTIONMODE_STRICT,		/**< Selection mode is strict inclusion at dictionary level */
		CFG_SELECTIONMODE_150;
	}
	
	/**
	 * Input record for the first set of overloads. It holds one binary expression and three
	 * criteria lists; any field may be null, and nothing here makes the list lengths agree.
	 */
	public static class ExpressionDataToMigrate {
		public String IoExprBinary;
		public List<String> expressionCriteria;
		public List<String> expressionCriteriaNames;
		public List<String> expressionImpactingCriteria;
		
		@Override
		public String toString() {
			// Fields are joined with CRLF, so the text spans several lines. The lists get an
			// explicit null check because their toString() is called, whereas StringBuilder
			// already writes a null String as "null".
			StringBuilder outBuilder = new StringBuilder("ExpressionDataToMigrate{") ;
			outBuilder.append("IoExprBinary=").append(IoExprBinary);
			outBuilder.append("\r\nexpressionCriteria=").append(null != expressionCriteria ? expressionCriteria.toString() : "null");
			outBuilder.append("\r\nexpressionCriteriaNames=").append(null != expressionCriteriaNames ? expressionCriteriaNames.toString() : "null");
			outBuilder.append("\r\nexpressionImpactingCriteria=").append(null != expressionImpactingCriteria ? expressionImpactingCriteria.toString() : "null");
			outBuilder.append("\r\n}");
			return outBuilder.toString();
		}
	}
	
	/**
	 * Returned by every Convert method and also taken as input by the second set of overloads, so
	 * one conversion's output can feed another. ConfiguredOwnerAttachedDictionaries is a Set,
	 * unlike the other collections, so duplicates collapse.
	 */
	public static class ExpressionData {
		public String BinaryExpression;
		public List<String> ExpressionCriteriaDictionaries;
		public List<String> ExpressionCriteria;
		public List<String> ExpressionImpactingCriteria;
		public List<String> InheritedEffectivities;
		public List<String> InheritedEffectivitiesDictionaries;
		public Set<String> ConfiguredOwnerAttachedDictionaries;
		public String CompiledBinaryExpression;
		
		@Override
		public String toString() {
			StringBuilder outBuilder = new StringBuilder("ExpressionData{") ;
			outBuilder.append("BinaryExpression=").append(BinaryExpression);
			outBuilder.append("\r\nExpressionCriteriaDictionaries=").append(null != ExpressionCriteriaDictionaries ? ExpressionCriteriaDictionaries.toString() : "null");
			outBuilder.append("\r\nExpressionCriteria=").append(null != ExpressionCriteria ? ExpressionCriteria.toString() : "null");
			outBuilder.append("\r\nExpressionImpactingCriteria=").append(null != ExpressionImpactingCriteria ? ExpressionImpactingCriteria.toString() : "null");
			outBuilder.append("\r\nInheritedEffectivities=").append(null != InheritedEffectivities ? InheritedEffectivities.toString() : "null");
			outBuilder.append("\r\nInheritedEffectivitiesDictionaries=").append(null != InheritedEffectivitiesDictionaries ? InheritedEffectivitiesDictionaries.toString() : "null");
			outBuilder.append("\r\nConfiguredOwnerAttachedDictionaries=").append(null != ConfiguredOwnerAttachedDictionaries ? ConfiguredOwnerAttachedDictionaries.toString() : "null");
			outBuilder.append("\r\nCompiledBinaryExpression=").append(CompiledBinaryExpression);
			outBuilder.append("\r\n}");
			return outBuilder.toString();
		}
	}
	
	/**
	 * IsPublished starts false and publicationStatus starts at CFG_PUBSTATUS_UNPUBLISHED. They are
	 * separate fields that nothing here keeps in step. ExpressionData is typed Object, so it is
	 * not bound to the nested class of the same name.
	 */
	public static class ChangeRefData {
		public String Name;
		public String UUID;
		public boolean IsPublished = false;
		public Object ExpressionData;
		public IConfigExpressionServices.CfgChangeRefPublicationStatus publicationStatus = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;
		
		@Override
		public String toString() {
			StringBuilder outBuilder = new StringBuilder("ChangeRefData{") ;
			outBuilder.append("Name=").append(Name);
			outBuilder.append(", UUID=").append(UUID);
			outBuilder.append(", IsPublished=").append(IsPublished);
			// publicationStatus is dereferenced without a null check, so it must stay non-null for
			// toString to work.
			outBuilder.append(", PubStatus=").append(publicationStatus.toString());
			outBuilder.append("\r\nExpressionData=").append(null != ExpressionData ? ExpressionData.toString() : "null");
			outBuilder.append("\r\n}");
			return outBuilder.toString();
		}
	}
	
	/**
	 * May hold its own ExpressionContext, which again lists InheritedEffectivityData, so contexts
	 * can nest to any depth. The references must not loop back on themselves, or toString recurses
	 * until the stack overflows.
	 */
	public static class InheritedEffectivityData {
		public String Name;
		public String UUID;
		public Object ExpressionData;
		public ExpressionContext ExpressionContext;
		
		@Override
		public String toString() {
			StringBuilder outBuilder = new StringBuilder("InheritedEffectivityData{") ;
			outBuilder.append("Name=").append(Name);
			outBuilder.append(", UUID=").append(UUID);
			outBuilder.append("\r\nExpressionData=").append(null != ExpressionData ? ExpressionData.toString() : "null");
			outBuilder.append("\r\nExpressionContext=").append(null != ExpressionContext ? ExpressionContext.toString() : "null");
			outBuilder.append("\r\n}");
			return outBuilder.toString();
		}
	}
	
	/**
	 * Shared first argument of all six Convert methods.
	 */
	public static class ExpressionContext {
		public List<String> Dictionaries;
		public List<InheritedEffectivityData> InheritedEffectivities;
		public List<ChangeRefData> Changes;
		
		@Override
		public String toString() {
			StringBuilder outBuilder = new StringBuilder("ExpressionContext{") ;
			outBuilder.append("Dictionaries=").append(null != Dictionaries ? Dictionaries.toString() : "null");
			outBuilder.append("\r\nInheritedEffectivities=").append(null != InheritedEffectivities ? InheritedEffectivities.toString() : "null");
			outBuilder.append("\r\nChanges=").append(null != Changes ? Changes.toString() : "null");
			outBuilder.append("\r\n}");
			return outBuilder.toString();
		}
	}

	/**
	 * The first three Convert methods start from ExpressionDataToMigrate arrays, the last three
	 * from ExpressionData arrays.
	 */
	public ExpressionData[] ConvertChangeData(ExpressionContext ExpressionContext, ExpressionDataToMigrate [] expressionOfEffectivitiesList) throws Exception ;

	/**
	 * Only the filter conversions also take an expression view from IConfigExpressionServices.
	 */
	public ExpressionData[] ConvertFilterData(ExpressionContext ExpressionContext, ExpressionDataToMigrate [] expressionOfFiltersList, IConfigDataMigrationServices.FilterSelectionMode filterSelectionMode, IConfigExpressionServices.CfgExpressionView exprView) throws Exception;

	public ExpressionData[] ConvertEffectivityData(ExpressionContext ExpressionContext, ExpressionDataToMigrate [] expressionOfEffectivitiesList) throws Exception;

	public ExpressionData[] ConvertChangeData(ExpressionContext ExpressionContext, ExpressionData [] expressionOfChangesList) throws Exception ;

	public ExpressionData[] ConvertFilterData(ExpressionContext ExpressionContext, ExpressionData [] expressionOfFiltersList, IConfigDataMigrationServices.FilterSelectionMode filterSelectionMode, IConfigExpressionServices.CfgExpressionView exprView) throws Exception;

	public ExpressionData[] ConvertEffectivityData(ExpressionContext ExpressionContext, ExpressionData [] expressionOfEffectivitiesList) throws Exception;
	
	public void DeleteEngineCache() throws Exception;
}

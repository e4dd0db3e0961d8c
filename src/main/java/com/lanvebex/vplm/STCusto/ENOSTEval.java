/*
 * Implements the evaluators for the custom EKL functions registered by ENOSTDicoLibrary, one
 * nested class per function. Each evaluator overrides executeInternal, reads its inputs from the
 * parameter array by position, and either returns a boolean value or writes Out parameters and
 * returns null. Most evaluators cast the framework's context object to a database Context, which
 * is used to run MQL queries on roles and business objects or to read the current user and role.
 * Several evaluators delegate to CheckParameterValue, which instantiates a team engineering
 * parameter class by reflection and compares its value with a capability string. The two
 * minor-revision evaluators first decide an ODT mode from an environment variable or from the
 * _ODTRoles user set.
 */
package com.lanvebex.vplm.STCusto;

import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.knowledge_itfs.KweValueException;
import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringParameter;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 * ENOSTEval class that implements the custom EKL functions.
 * 
 * list of functions
 * STAutoNumbers
 * STObjectApplicableToProject
 * STStandardProject
 * STPublicOrProtectedProject
 * STPublicProject
 * STMultiContextPrivateReadability
 * STMultiContextPrivateApplicability
 * STMultiContextModification
 * STStrictLockingOnDefinition
 * STStrictOwnershipOnDefinition
 * STStrictOwnershipOnEvaluation
 * STMinorRevisionAuthoringCommands
 * STMinorRevisionPolicyChoice
 */
public class ENOSTEval {

    /**
     * Shared by every evaluator and by CheckParameterValue; all calls through it are debug-level
     * traces.
     */
    private static final XLogger _log = XLoggerFactory.getXLogger("ENOSTEval");

    // ------------------------------------------------------------------------
    /*
     * STAutoNumbers
     * 
     * DESCRIPTION
     * - Return a unique id for a given object type, built with the given number
     * of digits, together with its companion number for the Title.
     */
    public static class _ENOSTeval00 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Reads the type name from index 0 and the digit count from index 1, then passes both to
         * ENOSTUniqueId.BuildUniqueIdentifier. The returned array is read as the id number at
         * index 0 and the title number at index 1.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues)
                throws KweValueException, KweEvaluationException {

            String INFO = "_ENOSTeval00 - STAutoNumbers evaluation on";
            _log.debug(INFO);

            Context ctx = (Context) iContext;

            String strTypeName = iParameterIKweValues[0].stringValue();
            int nbDigit = iParameterIKweValues[1].intValue();

            _log.debug("_ENOSTeval00 - Type    = {}", strTypeName);
            _log.debug("_ENOSTeval00 - NbDigit = {}", nbDigit);

            // init variables for result
            String strNumberForId = "";
            String strNumberForTitle = "";

            String[] rets = ENOSTUniqueId.BuildUniqueIdentifier(ctx, strTypeName, nbDigit);
            strNumberForId = rets[0];
            strNumberForTitle = rets[1];

            _log.debug("_ENOSTeval00 - NumberForId    = {}", strNumberForId);
            _log.debug("_ENOSTeval00 - NumberForTitle = {}", strNumberForTitle);

            // return oNumberForId
            iParameterIKweValues[2].setStringValue(strNumberForId);

            // return oNumberForTitle
            iParameterIKweValues[3].setStringValue(strNumberForTitle);

            // The function is declared with return type VoidType, so its results travel only
            // through the two Out parameters written above and the return value is null.
            return null;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STObjectApplicableToProject
     * 
     * DESCRIPTION
     * - Meant to tell whether iFromObject can be made applicable to iToProjectName;
     * currently always returns false
     */
    public static class _ENOSTeval0c extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Only index 1 is read, and only for logging; the Boolean is created as false and never
         * changed.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            String INFO = "_ENOSTeval0c - STObjectApplicableToProject evaluation on";
            _log.debug(INFO);

            String ToProjectName = iParameterIKweValues[1].stringValue();
            _log.debug("_ENOSTeval0c - iToProjectName = {}", ToProjectName);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            _log.debug("_ENOSTeval0c - result = {}", result.booleanValue());
            return result;
        }
    }


    // ------------------------------------------------------------------------
    /*
     * STStandardProject
     * 
     * DESCRIPTION
     * - Return true if iProjectName is a Standard project or CSE project
     */
    public static class _ENOSTeval2 extends KweSignatureMethodAdapter implements IKweSignatureMethod {


        public _ENOSTeval2() {
            super();
        }

        /**
         * The answer comes from role properties. The code first reads the FAMILY property value,
         * and only when that is neither StandardTeam nor DesignTeam does it read the full property
         * dump of the role. The final text is then searched for "standard" in either form tested
         * below.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval2 - STStandardProject evaluation on";
            _log.debug(INFO);

            String ProjectName = iParameterIKweValues[0].stringValue();

            _log.debug("_ENOSTeval2 - iProjectName = {}", ProjectName);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            String propobj = "";
            try {
                // test if the ProjectName is a Standard project
                MQLCommand mql = new MQLCommand();
                // $1 and $2 are bound from params, so the project name and the select expression
                // are passed as parameters rather than joined into the command text.
                String prom = "print role $1 select $2 dump"; // PropertyObj
                String cmd = prom;
                String params[] = { ProjectName, "property[FAMILY].value" };
                mql.executeCommand(ctx, cmd, params);
                // The first result is trimmed so that surrounding whitespace does not break the
                // exact comparisons with StandardTeam and DesignTeam.
                propobj = mql.getResult().trim();
                _log.debug("_ENOSTeval2 - Project {} has properties {}", ProjectName, propobj);
                // For example, FAMILY = StandardTeam skips the second query and gives true below.
                // FAMILY = DesignTeam also skips it, but that text contains no "standard", so the
                // result is false.
                if (!"StandardTeam".equals(propobj) && !"DesignTeam".equals(propobj)) {
                    // test if the ProjectName is a CSE project if previous test failed

                    prom = "print role $1 select property dump"; // PropertyObj
                    String cmd2 = prom;
                    String params2[] = { ProjectName };
                    mql.executeCommand(ctx, cmd2, params2);
                    // This replaces propobj with the whole property dump, untrimmed, so any
                    // property text containing "standard" in any letter case makes the result
                    // true.
                    propobj = mql.getResult();
                    _log.debug("_ENOSTeval2 - CSE Project {} has properties {}", ProjectName, propobj);
                }
            } catch (MatrixException e) {
                e.printStackTrace();
                // A failed query is printed and rethrown as KweValueException with the project
                // name in the message, so the EKL caller gets an error rather than false.
                throw new KweValueException("ERROR: property query failed for project " + ProjectName + ": " + e.getMessage());
            }

            // Example: "standardteam" fails the first test but passes the uppercase one, giving
            // true.
            if (propobj.contains("Standard") || propobj.toUpperCase().contains("STANDARD")) {
                result.setBooleanValue(true);
            }


            _log.debug("_ENOSTeval2 - result = {}", result);
            return result;
        }
    }



    // ------------------------------------------------------------------------
    /*
     * STPublicOrProtectedProject
     * 
     * DESCRIPTION
     * - Return true if iProjectName is a Public or Protected project
     */
    public static class _ENOSTeval21 extends KweSignatureMethodAdapter implements IKweSignatureMethod {


        public _ENOSTeval21() {
            super();
        }


        /**
         * The result is true only when the maturity output contains "public" or "protected",
         * tested as case-sensitive substrings. A failed query throws a KweValueException.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval21 - STPublicOrProtectedProject evaluation on";
            _log.debug(INFO);

            // extract parameter iProjectName
            String ProjectName = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval21 - iProjectName = {}", ProjectName);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);
            String maturityobj = "";
            try {
                // test if the ProjectName is a Public or Protected project
                MQLCommand mql = new MQLCommand();
                String prom = "print role $1 select maturity dump"; // Maturity Obj
                String cmd = prom;
                String params[] = { ProjectName };
                mql.executeCommand(ctx, cmd, params);
                // The raw, untrimmed dump is kept because the test below only looks for
                // substrings.
                maturityobj = mql.getResult();
                _log.debug("_ENOSTeval21 - Project {} has maturity {}", ProjectName, maturityobj);
            } catch (MatrixException e) {
                e.printStackTrace();
                throw new KweValueException("ERROR: maturity query failed for project " + ProjectName + ": " + e.getMessage());
            }

            // Example: a maturity of "protected" gives true, while "Public" with a capital P gives
            // false.
            if (maturityobj.contains("public") || maturityobj.contains("protected")) {
                result.setBooleanValue(true);
            }


            _log.debug("_ENOSTeval21 - result = {}", result);
            return result;
        }
    }


    // ------------------------------------------------------------------------
    /*
     * STPublicProject
     * 
     * DESCRIPTION
     * - Return true if iProjectName is a Public project
     */
    public static class _ENOSTeval22 extends KweSignatureMethodAdapter implements IKweSignatureMethod {


        public _ENOSTeval22() {
            super();
        }

        /**
         * Runs the same maturity query as STPublicOrProtectedProject but accepts only "public". A
         * "protected" project therefore yields false here and true there.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval22 - STPublicProject evaluation on";
            _log.debug(INFO);

            // extract parameter iProjectName
            String ProjectName = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval22 - iProjectName = {}", ProjectName);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            String maturityobj = "";
            try {
                // test if the ProjectName is a Public project
                MQLCommand mql = new MQLCommand();
                String prom = "print role $1 select maturity dump"; // Maturity Obj
                String cmd = prom;
                String params[] = { ProjectName };
                mql.executeCommand(ctx, cmd, params);
                maturityobj = mql.getResult();
                _log.debug("_ENOSTeval22 - Project {} has maturity {}", ProjectName, maturityobj);
            } catch (MatrixException e) {
                e.printStackTrace();
                // As in the other role queries, a query failure is an error for the EKL caller,
                // not a false result.
                throw new KweValueException("ERROR: maturity query failed for project " + ProjectName + ": " + e.getMessage());
            }

            // Case-sensitive substring test on the raw dump, so a maturity of "Public" does not
            // match.
            if (maturityobj.contains("public")) {
                result.setBooleanValue(true);
            }

            _log.debug("_ENOSTeval22 - result = {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STMultiContextPrivateReadability
     * 
     * DESCRIPTION
     * - Return true if iProjectName can be multi context private readability
     */
    public static class _ENOSTeval23 extends KweSignatureMethodAdapter implements IKweSignatureMethod {


        /**
         * The project name is only logged, and the answer depends solely on the parameter read by
         * CheckParameterValue. That method throws when the parameter cannot be read, so the error
         * reaches the caller instead of a default.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval23 - STMultiContextPrivateReadability evaluation on";
            _log.debug(INFO);

            String ProjectName = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval23 - iProjectName = {}", ProjectName);

            // Starts at true and is flipped to false only when the parameter value equals the
            // disable capability exactly; any other value keeps true.
            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, true);


            // test parameter com.matrixone.vplm.privatereadaccess.impl.TeamEngineeringParameter_MultiCxtPrivateReadAccess
            if (CheckParameterValue(iContext, "com.matrixone.vplm.privatereadaccess.impl", "TeamEngineeringParameter_MultiCxtPrivateReadAccess",
                    "DisableMultiCxtPrivateReadAccessAbility"))
                result.setBooleanValue(false);


            _log.debug("_ENOSTeval23 - result = {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STMultiContextPrivateApplicability
     * 
     * DESCRIPTION
     * - Return true if iProjectName can be multi context private connect
     */
    public static class _ENOSTeval25 extends KweSignatureMethodAdapter implements IKweSignatureMethod {


        /**
         * Follows the same pattern as STMultiContextPrivateReadability, using the private connect
         * access parameter class and its disable capability; the project name appears only in the
         * log.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval25 - STMultiContextPrivateApplicability evaluation on";
            _log.debug(INFO);

            String ProjectName = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval25 - iProjectName = {}", ProjectName);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, true);

            // test parameter com.matrixone.vplm.privateconnectaccess.impl.TeamEngineeringParameter_MultiCxtPrivateConnectAccess
            if (CheckParameterValue(iContext, "com.matrixone.vplm.privateconnectaccess.impl", "TeamEngineeringParameter_MultiCxtPrivateConnectAccess",
                    "DisableMultiCxtPrivateConnectAccessAbility"))
                result.setBooleanValue(false);

            _log.debug("_ENOSTeval25 - result = {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STMultiContextModification
     * 
     * DESCRIPTION
     * - Return true if iProjectName can be multi context modification
     */
    public static class _ENOSTeval26 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Index 0, declared as iProjectName, is parsed here as a comma-separated list whose first
         * three fields are the business object type, name and revision.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval26 - STMultiContextModification evaluation on";
            _log.debug(INFO);

            String strInput = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval26 - Input = {}", strInput);

            // Starts at true. It becomes false on malformed input, on a malformed role, or when
            // the modify-access parameter is disabled and the object's projects match neither the
            // login project nor the user's personal project.
            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, true);

            // split the input parameters
            String splitLocal[] = strInput.split(",");

            // At least four comma-separated fields are required; for example, "Part,P-001,A"
            // splits into three and yields false before any query runs.
            if (splitLocal.length < 4) {
                _log.debug("_ENOSTeval26 - Invalid input format : {}", splitLocal.length);
                result.setBooleanValue(false);
                return result;
            }

            // bus parameter
            String BusType = splitLocal[0].trim();
            String BusName = splitLocal[1].trim();
            String BusRev = splitLocal[2].trim();

            // the login project is the third dot-separated token of the context role
            String role_split = ctx.getRole().trim();
            // The regex \x2E matches a literal dot, so a role "R.Org.ProjX" gives three tokens and
            // LoginPrj "ProjX"; fewer than three tokens yields false below.
            String splitRole[] = role_split.split("\\x2E");

            if (splitRole.length < 3) {
                _log.debug("_ENOSTeval26 - Invalid context format : {}", splitRole.length);
                result.setBooleanValue(false);
                return result;
            }

            String LoginPrj = splitRole[2].trim();
            _log.debug("_ENOSTeval26 - LoginPrj : {}", LoginPrj);

            // The project check runs only when the parameter equals its disable capability. Any
            // other value leaves the result true, and an unreadable parameter throws from
            // CheckParameterValue.
            if (CheckParameterValue(iContext, "com.matrixone.vplm.modifyaccess.impl", "TeamEngineeringParameter_MultiCxtModifyAccess", "DisableMultiCxtModifyAccessAbility")) {
                // personal project of the user: user name suffixed with "_PRJ"
                String User = ctx.getUser().trim() + "_PRJ";

                _log.debug("_ENOSTeval26 - user : {}", User);

                // now get the bus project name
                String BusPrj = "";
                try {
                    MQLCommand mql = new MQLCommand();
                    // Selects both the object's project and its ownership projects in one dump,
                    // with all five values bound as $1 to $5, so the match below searches them all
                    // as one string.
                    mql.executeCommand(ctx, "print bus $1 $2 $3 select $4 $5 dump", new String[] { BusType, BusName, BusRev, "project", "ownership.project" });
                    BusPrj = mql.getResult().trim();
                    _log.debug("_ENOSTeval26 - BusPrj : {}", BusPrj);

                } catch (MatrixException e) {
                    // A failed query is only printed, not rethrown; BusPrj keeps its initial value
                    // and the match below decides the result from that.
                    e.printStackTrace();
                }
                // These are plain substring tests. With LoginPrj "ProjX" and User "u1_PRJ", a dump
                // containing ProjX or u1_PRJ anywhere keeps true, and one containing neither sets
                // false. A longer name such as "ProjXY" in the dump also matches "ProjX".
                if ((BusPrj.indexOf(LoginPrj) == -1) && (BusPrj.indexOf(User) == -1)) {
                    _log.debug("_ENOSTeval26 - LoginPrj and user do not match conditions");
                    result.setBooleanValue(false);
                }
            }


            _log.debug("_ENOSTeval26 returns {}", result);
            return result;
        }
    }


    // ------------------------------------------------------------------------
    /*
     * STStrictLockingOnDefinition
     *
     */
    public static class _ENOSTeval3 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Index 0 is only logged. The result is true only when the strict locking parameter equals
         * EnableStrictLockingAbility exactly and false for any other value; an unreadable
         * parameter throws.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval3 - STStrictLockingOnDefinition evaluation on";
            _log.debug(INFO);

            String strInput = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval3 - Input = {}", strInput);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            if (CheckParameterValue(iContext, "com.matrixone.vplm.strictlocking.impl", "TeamEngineeringParameter_StrictLockingOnDefinition", "EnableStrictLockingAbility"))
                result.setBooleanValue(true);

            _log.debug("_ENOSTeval3 returns {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STStrictOwnershipOnDefinition
     * 
     */
    public static class _ENOSTeval4 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Works like STStrictLockingOnDefinition but reads the ownership-on-definition parameter
         * class. It shares its capability string with STStrictOwnershipOnEvaluation, which reads a
         * different class.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval4 - STStrictOwnershipOnDefinition evaluation on";
            _log.debug(INFO);

            String strInput = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval4 - Input = {}", strInput);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            if (CheckParameterValue(iContext, "com.matrixone.vplm.strictownership.impl", "TeamEngineeringParameter_StrictOwnershipOnDefinition", "EnableStrictOwnershipAbility"))
                result.setBooleanValue(true);

            _log.debug("_ENOSTeval4 returns {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STStrictOwnershipOnEvaluation
     *
     */
    public static class _ENOSTeval5 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Reads the ownership-on-evaluation parameter class, so the two strict ownership functions
         * can answer differently even though both compare against EnableStrictOwnershipAbility.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval5 - STStrictOwnershipOnEvaluation evaluation on";
            _log.debug(INFO);

            String strInput = iParameterIKweValues[0].stringValue();
            _log.debug("_ENOSTeval5 - Input = {}", strInput);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            if (CheckParameterValue(iContext, "com.matrixone.vplm.strictownership.impl", "TeamEngineeringParameter_StrictOwnershipOnEvaluation", "EnableStrictOwnershipAbility"))
                result.setBooleanValue(true);

            _log.debug("_ENOSTeval5 returns {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STMinorRevisionAuthoringCommands
     *
     * always false in ODT mode
     *
     */
    public static class _ENOSTeval6 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * In ODT mode the function returns false before CheckParameterValue is called, so the
         * parameter is neither read nor able to throw; outside ODT mode the parameter alone
         * decides.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval6 - STMinorRevisionAuthoringCommands evaluation on";
            _log.debug(INFO);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            // check environment variable in the first place
            String env_var = System.getenv("ADL_ODT_OUT");


            _log.debug("_ENOSTeval6 - ADL_ODT_OUT = {}", env_var);

            // without the environment variable, ODT mode is detected from the user name
            if (env_var == null || "".equals(env_var)) {

                // Consulted only when ADL_ODT_OUT is unset or empty; a trimmed user name found in
                // _ODTRoles turns ODT mode on by giving env_var a non-empty value.
                String user = ctx.getUser().trim();
                _log.debug("_ENOSTeval6 - User = {}", user);

                if (_ODTRoles.contains(user))
                    env_var = "true";

            }

            _log.debug("_ENOSTeval6 - ODTMode = {}", env_var);


            // Any non-empty value of ADL_ODT_OUT counts as ODT mode, including text such as
            // "false" or "0".
            if (null != env_var && !"".equals(env_var)) {
                return result;
            }

            // Example: with ADL_ODT_OUT unset and a user not in _ODTRoles, control reaches this
            // check, and the result is true only if the parameter equals
            // EnableMinorRevisionAuthoringCommands.
            if (CheckParameterValue(iContext, "com.lanvebex.collaborative", "TeamEngineeringParameter_MinorRevisionAuthoringCommands", "EnableMinorRevisionAuthoringCommands"))
                result.setBooleanValue(true);

            _log.debug("_ENOSTeval6 returns {}", result);
            return result;
        }
    }

    // ------------------------------------------------------------------------
    /*
     * STMinorRevisionPolicyChoice
     *
     * always true in ODT mode
     *
     */
    public static class _ENOSTeval7 extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         * Uses the same ODT detection as STMinorRevisionAuthoringCommands but gives the opposite
         * outcome: in ODT mode the result is true without reading the parameter.
         */
        protected IKweValue executeInternal(Object iContext, IKweValue[] iParameterIKweValues) throws KweValueException, KweEvaluationException {

            Context ctx = (Context) iContext;

            String INFO = "_ENOSTeval7 - STMinorRevisionPolicyChoice evaluation on";
            _log.debug(INFO);

            IKweValue result = KweInterfacesServices.getKweValueFactory().createBoolean(iContext, false);

            // check environment variable in the first place
            String env_var = System.getenv("ADL_ODT_OUT");

            _log.debug("_ENOSTeval7 - ADL_ODT_OUT = {}", env_var);

            // without the environment variable, ODT mode is detected from the user name
            if (env_var == null || "".equals(env_var)) {

                // As in STMinorRevisionAuthoringCommands, the user name is checked only when the
                // environment variable did not already decide ODT mode.
                String user = ctx.getUser().trim();
                _log.debug("_ENOSTeval7 - User = {}", user);

                if (_ODTRoles.contains(user))
                    env_var = "true";

            }

            _log.debug("_ENOSTeval7 - ODTMode = {}", env_var);

            if (null != env_var && !"".equals(env_var)) {
                result.setBooleanValue(true);
                return result;
            }

            // Outside ODT mode the policy-choice parameter decides, and an unreadable parameter
            // throws as it does in the other evaluators.
            if (CheckParameterValue(iContext, "com.matrixone.vplm.evpparameters.impl", "TeamEngineeringParameter_MinorRevisionPolicyChoice", "EnableMinorRevisionPolicyChoice"))
                result.setBooleanValue(true);

            _log.debug("_ENOSTeval7 returns {}", result);
            return result;
        }
    }

    /*
     * Loads the team engineering parameter class packageName.className and tells
     * whether its value equals capability. Throws if the value cannot be read.
     */
    private static boolean CheckParameterValue(Object iContext, String packageName, String className, String capability) throws KweValueException {

        Context ctx = (Context) iContext;
        // Stays null unless the parameter object is created and GetValue succeeds, so null is the
        // single signal for every failure path below.
        String value = null;

        try {
            Object Iobj = null;
            // The class name is built by joining package and class name with a dot. The class
            // needs an accessible no-argument constructor, otherwise the reflection call throws
            // and the catch below handles it.
            Class<?> IClass = Class.forName(packageName + "." + className);
            if (IClass != null)
                Iobj = IClass.getDeclaredConstructor().newInstance();
            if (Iobj == null) {
                _log.debug("CheckParameterValue - ERROR reaching class {} / classpath {}", className, System.getProperty("java.class.path"));
            }

            // A class that does not implement ITeamEngineeringParameter fails this cast with
            // ClassCastException, which the same catch handles.
            ITeamEngineeringParameter TeamParam = (ITeamEngineeringParameter) Iobj;
            if (TeamParam != null)
                value = TeamParam.GetValue(ctx);
        } catch (Exception e) {
            // for debug
            System.err.println(className + " Exception: " + e.getMessage());
        }

        // Every failure ends here as a KweValueException naming the parameter class: class
        // loading, construction, the cast, or GetValue throwing or returning null.
        if (value == null) {
            _log.debug("CheckParameterValue - ERROR reaching class {}", className);
            throw new KweValueException("ERROR: getting ITeamEngineeringParameter failed for parameter " + className);
        }

        _log.debug("CheckParameterValue - {}::GetValue() -> {}", className, value);

        // Exact, case-sensitive comparison; for example, "enablestrictlockingability" does not
        // match "EnableStrictLockingAbility".
        if (value.equals(capability))
            return true;

        return false;
    }

    /**
     * User names that put the two minor-revision evaluators into ODT mode when ADL_ODT_OUT is
     * unset or empty; each is matched exactly against the trimmed user name.
     */
    private final static Set<String> _ODTRoles = Stream.of("uxodtitp", "uxodtmem").collect(Collectors.toSet());



}

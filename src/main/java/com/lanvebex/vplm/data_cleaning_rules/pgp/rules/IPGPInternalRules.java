/*
 * Sets the contract each PGP rule meets: check an object, report a severity, and fix it. All rules
 * share one logger and one set of result codes.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.DCInternalRule;
import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPChecker;
import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public interface IPGPInternalRules extends DCInternalRule {

     /**
      * Interface fields are implicitly static final, so every rule logs through this one logger,
      * named after DCPGPChecker.
      */
     XLogger _xlog = XLoggerFactory.getXLogger(DCPGPChecker.class);

    enum Severity {
        Error,
        Warning
    }

    /**
     * In the rules shown, KO means bad data was found or a fix failed, and NA means the rule or
     * fix did not apply.
     */
    enum ReturnCode {
        OK,
        KO,
        NA,
    }

    ReturnCode check(Context context, DCPGPObject PGPObject);


    Severity getSeverity();

    ReturnCode fix(Context context, DCPGPObject PGPObject);

}// end IPGPInternalRules

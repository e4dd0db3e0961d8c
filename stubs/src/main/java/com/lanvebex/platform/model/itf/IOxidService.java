// Stand-in for the host platform's IOxidService: the identification service handed out by IdentificationServicesProvider.
package com.lanvebex.platform.model.itf;

public interface IOxidService {
    /** The Oxids of the objects, relationships or paths of these physical ids; the host refuses an unknown id. */
    default java.util.List<com.lanvebex.platform.model.Oxid> getOxidsFromPids(matrix.db.Context context, java.util.List<String> pids)
            throws com.lanvebex.platform.model.CommonWebException {
        java.util.List<com.lanvebex.platform.model.Oxid> oxids = new java.util.ArrayList<>();
        for (String pid : pids)
            oxids.add(((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) com.lanvebex.platform.model.implement.nav.StandInNav.bus(pid)).getOxid());
        return oxids;
    }

    /** The Oxid of the physical id; the host refuses an unknown id. */
    default com.lanvebex.platform.model.Oxid getOxidFromPid(matrix.db.Context context, String pid)
            throws com.lanvebex.platform.model.CommonWebException {
        return getOxidsFromPids(context, java.util.List.of(pid)).get(0);
    }

    /** The Oxid of the physical id, refused when it is not of this kind. */
    default com.lanvebex.platform.model.Oxid getOxidFromPidAndKind(matrix.db.Context context, String pid, com.lanvebex.platform.model.BaseKind kind)
            throws com.lanvebex.platform.model.CommonWebException {
        com.lanvebex.platform.model.Oxid oxid = getOxidsFromPids(context, java.util.List.of(pid)).get(0);
        if (oxid.getKind() != kind)
            throw new com.lanvebex.platform.model.CommonWebException(com.lanvebex.platform.model.CommonWebException.badInput_ErrorCode,
                    pid + " is not a " + kind);
        return oxid;
    }

    /** The Oxids of the physical ids, each refused when it is not of the kind at the same index. */
    default java.util.List<com.lanvebex.platform.model.Oxid> getOxidsFromPidsAndKinds(matrix.db.Context context, java.util.List<String> pids,
            java.util.List<com.lanvebex.platform.model.BaseKind> kinds) throws com.lanvebex.platform.model.CommonWebException {
        java.util.List<com.lanvebex.platform.model.Oxid> oxids = new java.util.ArrayList<>();
        for (int i = 0; i < pids.size(); i++)
            oxids.add(getOxidFromPidAndKind(context, pids.get(i), kinds.get(i)));
        return oxids;
    }

    /** The Oxid of the object or connection named by this PLM identifier ("PLMIDv0(pid,...)"), or null when there is none. */
    default com.lanvebex.platform.model.Oxid getOxidFromPLMId(matrix.db.Context context, String plmId) throws matrix.util.MatrixException {
        if (plmId == null || !plmId.startsWith("PLMIDv") || plmId.indexOf('(') < 0)
            throw new matrix.util.MatrixException("Not a PLM identifier: " + plmId);
        String pid = plmId.substring(plmId.indexOf('(') + 1).split("[,)]")[0];
        try {
            return getOxidFromId(context, pid);
        } catch (com.lanvebex.platform.model.CommonWebException e) {
            return null;
        }
    }

    /** The Oxid of the object or connection of this id (physical id or object id); the host refuses an unknown id. */
    default com.lanvebex.platform.model.Oxid getOxidFromId(matrix.db.Context context, String id)
            throws com.lanvebex.platform.model.CommonWebException {
        return ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) com.lanvebex.platform.model.implement.nav.StandInNav.bus(id)).getOxid();
    }
}

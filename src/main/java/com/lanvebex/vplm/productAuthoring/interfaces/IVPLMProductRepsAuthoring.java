package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

/**
 * Only the annotation marks this interface as deprecated, since it has no javadoc deprecated tag.
 * Use sites still get compiler deprecation warnings.
 */
@Deprecated
public interface IVPLMProductRepsAuthoring {

    /**
     * A stream is addressed by three things: the entity, a discipline name and a stream name.
     */
    @Deprecated
    public PLMxStreamStorage getStreamFromDiscipline(PLMxReferenceEntity edm,String discipline, String streamName) throws PLMxModelerException;

    /**
     * Add a stream to the reference or update it if exists 
     * @param rep : reference
     * @param discipline : Name of the discipline 
     * @param streams : the streams to add or update
     * @throws PLMxModelerException
     */
    @Deprecated
    public void addOrUpdateStreamsFromDiscipline(PLMxReferenceEntity rep, String discipline, List streams) throws PLMxModelerException;
}

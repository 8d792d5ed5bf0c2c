/*
 * Single shared instance that counts all flows, flows in error and flows per FlowState through
 * metrics counters. It publishes these counts over JMX under the name
 * com.quavifen:type="FlowStatistics" and as an XML or JSON REST resource at /flow/statistics. The
 * no-argument increment methods each raise their total and also the REQ_START or ERROR state
 * counter, keeping the totals and the per-state map in step.
 */
package com.quavifen.flow.statistics;

import com.quavifen.communication.api.JMXResource;
import com.quavifen.communication.api.RestResource;
import com.quavifen.flow.FlowException;
import com.quavifen.flow.FlowState;
import com.quavifen.flow.ErrorCodes;
import com.quavifen.metrics.Metrics;
import com.yammer.metrics.core.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Produces({MediaType.APPLICATION_XML, MediaType.TEXT_XML, MediaType.APPLICATION_JSON})
@XmlRootElement(name = "FlowStatistics")
public final class FlowStatistics implements FlowStatisticsMBean, JMXResource, RestResource {

    private static final String FLOW_STATISTICS = "/flow/statistics";
    public static final String FLOW_MODULE = "FLOW";

    // Created eagerly when the class loads, so the counters and object name exist before any
    // caller uses them.
    private static final FlowStatistics instance = new FlowStatistics();

    private final ObjectName objectName;

    private FlowStatistics() {
        // Field initializers run before this body, so the map already exists here, and every
        // FlowState gets a counter, which lets the get(state) lookups below find a counter for any
        // state.
        for (FlowState flowState : FlowState.values()) {
            totalNumberOfFlowsThroughState.put(flowState, Metrics.get().newCounter(FLOW_MODULE, "statistics", "flowStateCount", flowState.name()));
        }
        try {
            objectName = ObjectName.getInstance("com.quavifen", "type",
                    ObjectName.quote("FlowStatistics"));
        } catch (MalformedObjectNameException e) {
            // A failure here would stop creation of the static instance and make the class
            // unusable.
            throw new FlowException(ErrorCodes.MALFORMED_OBJECT_NAME,
                    e);
        }
    }

    private final Counter flowCount =
            Metrics.get().newCounter(FLOW_MODULE, "statistics", "flowCount");

    private final Counter errorCount =
            Metrics.get().newCounter(FLOW_MODULE, "statistics", "flowErrorCount");

    private Map<FlowState, Counter> totalNumberOfFlowsThroughState = new HashMap<FlowState, Counter>();

    @XmlElement(name = "NumberOfFlows")
    public long getTotalFlowCount() {
        return flowCount.count();
    }

    public long getFlowCount(FlowState state) {
        // Reads the counter registered for that state in the constructor.
        return totalNumberOfFlowsThroughState.get(state).count();
    }

    @XmlElement(name = "NumberOfErrors")
    public long getErrorFlowCount() {
        return errorCount.count();
    }

    public void incrementTotalFlowCount(FlowState flowState) {
        totalNumberOfFlowsThroughState.get(flowState).inc();
    }

    public void incrementErrorFlowCount() {
        incrementTotalFlowCount(FlowState.ERROR);
        errorCount.inc();
    }

    public void incrementTotalFlowCount() {
        incrementTotalFlowCount(FlowState.REQ_START);
        flowCount.inc();
    }

    public ObjectName getObjectName() {
        return objectName;
    }

    public Class getMBeanInterface() {
        return FlowStatisticsMBean.class;
    }

    public SortedMap<String, Long> getFields() {
        return null;
    }

    // Also serves as the REST GET handler, returning the singleton to be serialized through its
    // @XmlElement getters.
    @GET
    @Path(FLOW_STATISTICS)
    public static FlowStatistics getInstance() {
        return instance;
    }

    public String getBasePath() {
        return FLOW_STATISTICS;
    }

}

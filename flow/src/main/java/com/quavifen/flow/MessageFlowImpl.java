/*
 * Drives one message through its flow states, starting in REQ_START when constructed. resume
 * repeatedly asks the evaluator for the next instruction and acts on its type: flow info is added
 * to the message context, a Goto moves the evaluator to another tree, and an Execution runs
 * through a sync or async strategy. The loop stops when the evaluator returns null, a Goto reaches
 * END, or an execution returns PAUSE. When a debug context exists, each step is sent as a Point to
 * the DebugService, and variable callbacks are gathered and attached to the next execution point.
 * setFlowContext must be called before resume or any callback that reads flowContext.
 */
package com.quavifen.flow;

import com.quavifen.debug.DebugContext;
import com.quavifen.debug.DebugService;
import com.quavifen.debug.spi.ActionResult;
import com.quavifen.debug.spi.Point;
import com.quavifen.expressions.Expression;
import com.quavifen.flow.debug.points.ErrorPoint;
import com.quavifen.flow.debug.points.ExecutionPoint;
import com.quavifen.flow.debug.points.FlowInfoPoint;
import com.quavifen.flow.debug.points.FlowPausedPoint;
import com.quavifen.flow.debug.points.FlowResumedPoint;
import com.quavifen.flow.debug.points.GotoPoint;
import com.quavifen.flow.debug.points.StateChangePoint;
import com.quavifen.flow.debug.results.VariableAccess;
import com.quavifen.flow.evaluation.FlowContext;
import com.quavifen.flow.evaluation.FlowEvaluator;
import com.quavifen.flow.execution.Action;
import com.quavifen.flow.execution.AsyncExecutionStrategy;
import com.quavifen.flow.execution.ExecutionContextImpl;
import com.quavifen.flow.execution.ExecutionResult;
import com.quavifen.flow.execution.ExecutionStrategy;
import com.quavifen.flow.execution.IOIntensive;
import com.quavifen.flow.execution.SyncExecutionStrategy;
import com.quavifen.flow.execution.spi.Execution;
import com.quavifen.flow.execution.spi.StrategySelector;
import com.quavifen.flow.execution.util.Goto;
import com.quavifen.flow.message.MessageContext;
import com.quavifen.flow.message.MessageContextImpl;
import com.quavifen.flow.statistics.FlowStatistics;
import com.quavifen.kernel.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * A message flow that processes a message as it goes through or returns from
 * the server.
 */
public class MessageFlowImpl implements MessageFlow {

  private static final Logger logger = LoggerFactory.getLogger(DebugInfo.FLOW);

  /**
   * Maintains state associated with this flow and provides methods for accessing the message being
   * processed.
   */
  private final MessageContextImpl messageContext;
  /**
   * Maintains state that can be accessed while evaluating and executing elements in the flow. This
   * includes being able to track the state of the flow.
   */
  private final ExecutionContextImpl executionContext = new ExecutionContextImpl(this);

  /**
   * Evaluates the decision points in the flow and dispatches the execution the
   * actions (sync or async).
   */
  private final FlowEvaluator evaluator;

  /**
   * Maintains state for the flow evaluation.
   */
  private FlowContext flowContext;
  
  /**
   * Set only in onError, to the state the flow was in at its first fault; stays null until then
   * and is reported with every ErrorPoint.
   */
  private FlowState errorSourceState;
  
  /**
   * Receives statistics for the flow.
   */
  private final FlowStatistics statistics = FlowStatistics.getInstance();
  
  /**
   * When true, a fault that is not the first moves the flow to ABORT instead of leaving it in its
   * current state.
   */
  private boolean abortIfErrorHandlingFails = true;

  /**
   * Creates the flow, binds it to the message context and puts it in the request start state.
   */
  public MessageFlowImpl(final FlowEvaluator evaluator, final MessageContext context) {
    this.evaluator = evaluator;
    ((MessageContextImpl) context).setMessageFlow(this);
    this.messageContext = (MessageContextImpl) context;
    // The flow starts in REQ_START, and the statistics count it as a new flow at construction.
    evaluator.setState(this, FlowState.REQ_START);
    statistics.incrementTotalFlowCount();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MessageContextImpl getContext() {
    return messageContext;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ExecutionContextImpl getExecutionContext() {
    return executionContext;
  }

  /**
   * Inject a new flow context to be used by the message flow.
   * 
   * @param flowContext new flow context that replaces the existing one.
   */
  public void setFlowContext(FlowContext flowContext) {
    this.flowContext = flowContext;
    // Re-installs or clears the debug listener on the new context. Passing null throws here,
    // because onDebugEnabled dereferences flowContext.
    onDebugEnabled(isDebugEnabled());
  }

  /**
   * Get the flow context.
   * @return the current flow context.
   */
  public FlowContext getFlowContext() {
    return flowContext;
  }

  /**
   * True only while the resume loop runs; the finally block resets it even when an instruction
   * throws.
   */
  private boolean executing = false;

  /**
   * Last expression seen by the debug listener, attached to the ExecutionPoint of the execution
   * that follows.
   */
  private Expression currentTreeExpression;

  /**
   * Created on the first variable callback while debugging is on. It is cleared before each
   * execution and after each report, so a point carries only the accesses of its own step.
   */
  private List<VariableAccess.Access> varAccesses;

  public boolean isExecuting() {
    return executing;
  }

  /**
   * Start or continue processing the message flow as per its set of rules contained in the
   * associated context.
   */
  public void resume() {
    executing = true;
    
    if (isDebugEnabled()) {
      dispatchToDebugService(new FlowResumedPoint());
    }
    try {
      // The loop ends in three ways: no instruction, a Goto that lands in END, or an execution
      // asking to PAUSE; a later resume call continues from the current state.
      for (boolean moreInstructions = true; moreInstructions; ) {
        Object instruction = evaluator.evaluate(this);
        // Null means the evaluator has nothing more to run at this point, so the loop ends without
        // any completion handling.
        if (instruction == null) {
          moreInstructions = false;
        } else if (instruction instanceof FlowInfo) {
          messageContext.addFlowInfo((FlowInfo) instruction);
        } else if (instruction instanceof FlowInfoSet) {
          for (FlowInfo flowInfo : ((FlowInfoSet) instruction).getAll()) {
            messageContext.addFlowInfo(flowInfo);
          }
        } else if (instruction instanceof Goto) {
          onGoto((Goto) instruction);
          // Completion listeners fire only here, after a Goto lands in END; END set by other paths
          // does not trigger them in this method.
          if (getState() == FlowState.END) {
            onCompletion();
            moreInstructions = false;
          }
        } else if (instruction instanceof Execution) {
          final Action action = execute((Execution) instruction);
          if (action == Action.PAUSE) {
            moreInstructions = false;
          }
        }
      }
    } finally {
      executing = false;
    }

    // Skipped if the loop threw, since the exception propagates past this point; reaching END
    // sends no paused point.
    if (isDebugEnabled() && flowContext.getState() != FlowState.END) {
      dispatchToDebugService(new FlowPausedPoint());
    }
    
    final Marker marker = executionContext.getMarker();
    if (logger.isDebugEnabled(marker) && flowContext.getState() != FlowState.END) {
      logger.debug(marker, "MessageFlow.pause()");
    }
  }

  // Tell the listeners that processing is complete.
  private void onCompletion() {
    final Marker marker = executionContext.getMarker();
    if (logger.isDebugEnabled(marker)) {
      logger.debug(marker, "MessageFlow reached the END state in thread {}",
              Thread.currentThread().getName());
    }
    // Listeners are told in the order getListeners returns them, each receiving the message and
    // execution contexts.
    for (CompletionListener listener : executionContext.getListeners()) {
      listener.onFinish(messageContext, executionContext);
    }
    
    if (isDebugEnabled()) {
      final DebugService debugService = (DebugService) ServiceLocator.getInstance().getService("DebugService");
      
      debugService.onComplete(executionContext.getDebugContext());
    }
  }

  private void onGoto(Goto gotoInstruction) {
    final Marker marker = executionContext.getMarker();
    if (logger.isDebugEnabled(marker)) {
      logger.debug(marker, "MessageFlow.onGoto({} --> {})", flowContext.getState(), gotoInstruction.getDestinationTree().getName());
    }
    
    // The state is captured before goTo so the transition can be classified afterwards.
    final FlowState oldState = flowContext.getState();
    
    evaluator.goTo(this, gotoInstruction.getDestinationTree());
    
    final boolean debugEnabled = isDebugEnabled();
    final FlowState newState = flowContext.getState();
    
    // A change of state updates statistics and metrics and sends a StateChangePoint. For example,
    // going from TARGET_REQUEST to ERROR increments both the error count and the ERROR state
    // count. A jump that stays in the same state only sends a GotoPoint.
    if (oldState != newState) {
      if (newState == FlowState.ERROR) {
        statistics.incrementErrorFlowCount();
      }
      statistics.incrementTotalFlowCount(newState);

      executionContext.getMetrics().onStateChange(oldState, newState);

        if (debugEnabled) {
          dispatchToDebugService(new StateChangePoint(oldState, newState));
        }
    }
    else {
      if (debugEnabled) {
        dispatchToDebugService(new GotoPoint(oldState, gotoInstruction));
      }
    }

  }

  public void onDebugEnabled(boolean value) {
    // While debugging, the listener records each evaluated expression so the next ExecutionPoint
    // can name the condition that led to it.
    if (value) {
      flowContext.setListener(new FlowContext.Listener() {
        @Override
        public void onEvaluate(Expression expression, boolean evaluationResult, Object nodeValue) {
          currentTreeExpression = expression;
          // Only a false evaluation whose node value is an Execution is reported here, marking an
          // execution skipped by its condition; taken executions are reported after they run in
          // execute.
          if (!evaluationResult && nodeValue instanceof Execution && isDebugEnabled()) {
            dispatchToDebugService(new ExecutionPoint((Execution)nodeValue, expression, evaluationResult, null, varAccesses));
            // clears the variable accesses list
            if (varAccesses != null) {
              varAccesses.clear();
            }
          }
        }
      });
    }
    else {
      currentTreeExpression = null;
      flowContext.setListener(null);
    }
  }

  private boolean isDebugEnabled() {
    // Debugging is on exactly when the execution context holds a debug context, so it can switch
    // on or off between calls.
    return (executionContext.getDebugContext() != null);
  }

  /**
   * Executes the given execution using the strategy selected for it.
   */
  private Action execute(Execution execution) {
    final Marker marker = executionContext.getMarker();
    final ExecutionStrategy strategy = getExecutionStrategy(execution);

    if (logger.isDebugEnabled(marker)) {
      logger.debug(marker, "{}.execute({}, state:{})", 
              strategy.getClass().getSimpleName(),
              execution.getClass().getSimpleName(), 
              flowContext.getState());
    }

    // Accesses recorded while evaluating conditions are dropped here, so the ExecutionPoint shows
    // only the accesses made during strategy.execute.
    if (varAccesses != null) {
      // clears the variable accesses list
      varAccesses.clear();
    }

    final ExecutionResult result = strategy.execute(execution, messageContext, executionContext);

    if (isDebugEnabled()) {
      // A taken execution is always reported with evaluation result true, together with its result
      // and the current tree expression.
      dispatchToDebugService(new ExecutionPoint(execution, currentTreeExpression, true, result, varAccesses));
      // clears the variable accesses list
      if (varAccesses != null) {
        varAccesses.clear();
      }
    }

    // The returned action decides whether resume keeps looping; PAUSE stops it.
    return result.getAction();
  }

  private ExecutionStrategy getExecutionStrategy(Execution execution) {
    // An execution implementing StrategySelector chooses per instance, so isAsync true picks the
    // async strategy. Otherwise the class-level @IOIntensive annotation picks async, and any other
    // class runs sync.
    if (execution instanceof StrategySelector) {
      return ((StrategySelector) execution).isAsync() ? 
              AsyncExecutionStrategy.INSTANCE : SyncExecutionStrategy.INSTANCE;
    }

    final IOIntensive annotation = execution.getClass().getAnnotation(IOIntensive.class);
    return (annotation != null) ? 
            AsyncExecutionStrategy.INSTANCE : SyncExecutionStrategy.INSTANCE;
  }

  public void onFlowInfoAdded(final FlowInfo flowInfo) {
    final Marker marker = executionContext.getMarker();
    if (logger.isDebugEnabled(marker)) {
      logger.debug(marker, "MessageFlow.flowInfoAdded(identifier:{}, state:{})", 
              flowInfo.getIdentifier(), flowContext.getState().name());
    }
    
    if (isDebugEnabled()) {
      // Flow info that is itself a Point is dispatched as is; other flow info is wrapped in a
      // FlowInfoPoint.
      Point debugInfoPoint = flowInfo instanceof Point ? 
              (Point) flowInfo : new FlowInfoPoint(flowInfo);
      dispatchToDebugService(debugInfoPoint);            
    }
    
  }

  public void onFlowInfoRemove(String identifier) {
    final Marker marker = executionContext.getMarker();
    if (logger.isDebugEnabled(marker)) {
      logger.debug(marker, "MessageFlow.onFlowInfoRemove(identifier:{}, state:{})", 
                                  identifier, flowContext.getState().name());
    }
    
    if (isDebugEnabled()) {
      Point debugInfoPoint = new FlowInfoPoint(identifier, FlowInfoPoint.FlowInfoAction.REMOVE);
      dispatchToDebugService(debugInfoPoint);            
    }
  }

  /**
   * Values are stored as their String.valueOf text, with null kept as null. Nothing is recorded
   * while debugging is off.
   */
  public void onVariableGet(String name, Object value) {
    if (isDebugEnabled()) {
      if (varAccesses == null) {
        varAccesses = new ArrayList<VariableAccess.Access>();
      }
      varAccesses.add(new VariableAccess.GetAccess(name, value == null ? null : String.valueOf(value)));
    }
  }

  public void onVariableSet(String name, Object value, boolean success) {
    if (isDebugEnabled()) {
      if (varAccesses == null) {
        varAccesses = new ArrayList<VariableAccess.Access>();
      }
      varAccesses.add(new VariableAccess.SetAccess(name, value == null ? null : String.valueOf(value), success));
    }
  }
  
  public void onVariableRemove(String name, boolean success) {
    if (isDebugEnabled()) {
      if (varAccesses == null) {
        varAccesses = new ArrayList<VariableAccess.Access>();
      }
      varAccesses.add(new VariableAccess.RemoveAccess(name, success));
    }    
  }
  

  private void dispatchToDebugService(Point debugPoint){
    
    // The service is looked up on every dispatch. If the point is of interest, each action the
    // service selects is invoked on the point with this flow, and the results keyed by action are
    // handed back together. A repeated action keeps only its last result.
    final DebugService debugService = (DebugService) ServiceLocator.getInstance().getService("DebugService");

    final DebugContext debugContext = executionContext.getDebugContext();

    if (debugService.isOfInterest(debugContext, debugPoint)) {
      Map<com.quavifen.debug.spi.Action, ActionResult> actionResults =
              new HashMap<com.quavifen.debug.spi.Action, ActionResult>();

      // Execute the actions
      for (com.quavifen.debug.spi.Action action : debugService.getInterestedActions(debugContext, debugPoint)) {
        ActionResult result = debugPoint.invoke(action, this);
        actionResults.put(action, result);
      }

      debugService.addResults(debugContext, debugPoint, actionResults);
    } 
  }

  public FlowState getState() {
    return flowContext.getState();
  }
  
  public FlowState getErrorSourceState() {
    return errorSourceState;
  }

  public void onError(Throwable ex) {
    // The fault is expected to be recorded before this call, so a count of one marks the first
    // fault. For example, a first fault in TARGET_REQUEST stores TARGET_REQUEST as the source and
    // moves to ERROR, while a second fault moves to ABORT and keeps the source. Any other count,
    // including zero, takes the abort branch.
    if (executionContext.getFaults().size() == 1) {
      // this is the first error, so go to error state
      errorSourceState = flowContext.getState();
      evaluator.setState(this, FlowState.ERROR);
    }
    else if (abortIfErrorHandlingFails) {
      // this is a nested error, i.e. this is an error in the error state.
      // we need to abort
      evaluator.setState(this, FlowState.ABORT);
    }
    // Debug reporting happens for every fault, whichever branch ran.
    if (isDebugEnabled()) {
      dispatchToDebugService(new ErrorPoint(ex, errorSourceState));
    }
  }

  public void switchTo(FlowState newState) {
    // Routes through onGoto so that a forced switch updates statistics, metrics and debug points
    // the same way as a Goto from the evaluator. The target tree comes from the root context for
    // newState.
    onGoto(new Goto(evaluator.getRootContext().getTree(newState)));
  }

}

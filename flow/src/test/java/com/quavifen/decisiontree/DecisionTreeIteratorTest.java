/*
 * Checks how a DecisionTreeIterator walks the small tree built in the fields. The root has
 * children A (taken when flag is "on"), B (taken when flag is "off") and C (always taken), and A
 * and B each have one unconditional child. The tests set the flag through the map that the
 * DataProvider reads. They expect values in pre-order, with the subtree of a node not taken
 * skipped, and each condition read only when its node is reached. They also check that resetTo
 * restarts the walk at another node and that the copy constructor goes on from the same place.
 */
package com.quavifen.decisiontree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavifen.expressions.ConstantExpression;
import com.quavifen.expressions.DataProvider;
import com.quavifen.expressions.EqualsExpression;
import com.quavifen.expressions.Expression;
import com.quavifen.expressions.VariableExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DecisionTreeIteratorTest {

    private final Map<String, Object> variables = new HashMap<>();
    /**
     * Each lookup reads the live map, so changing a value between nextValue calls changes the
     * results of conditions reached later.
     */
    private final DataProvider data = new DataProvider() {
        @Override
        public <T> T getVariable(String name) {
            return (T) variables.get(name);
        }
    };

    private final DecisionTree root = new DecisionTree("root");
    /**
     * Fields are initialised in order, so root exists before children are appended to it, and its
     * children are A, B, C in that order.
     */
    private final DecisionTree a = node(root, "A", "on");
    private final DecisionTree a1 = node(a, "A1", null);
    private final DecisionTree b = node(root, "B", "off");
    private final DecisionTree b1 = node(b, "B1", null);
    private final DecisionTree c = node(root, "C", null);

    private static DecisionTree node(DecisionTree parent, String value, String whenFlag) {
        // A null condition makes the node unconditional; otherwise the node is taken when the
        // variable flag equals whenFlag.
        Expression condition = whenFlag == null ? null
                : new EqualsExpression(new ConstantExpression(whenFlag), new VariableExpression("flag"));
        DecisionTree tree = new DecisionTree(value, condition, value);
        parent.appendChildTree(tree);
        return tree;
    }

    private static List<Object> rest(DecisionTreeIterator iterator) {
        List<Object> values = new ArrayList<>();
        // Collects values until nextValue returns null, which these tests treat as the end of the
        // walk.
        for (Object value = iterator.nextValue(); value != null; value = iterator.nextValue()) {
            values.add(value);
        }
        return values;
    }

    @Test
    public void walksTakenNodesInPreOrderAndSkipsTheSubtreesOfOthers() {
        variables.put("flag", "on");
        final List<String> evaluations = new ArrayList<>();
        DecisionTreeIterator iterator = new DecisionTreeIterator(root.iterator(data)) {
            @Override
            protected void onEvaluate(Expression expression, boolean result, Object nodeValue) {
                evaluations.add(nodeValue + "=" + result);
            }
        };
        // With flag on, A holds, so A and A1 come; B fails, so B1 is skipped; C has no condition.
        assertEquals(List.of("A", "A1", "C"), rest(iterator));
        // onEvaluate is called only for nodes that have a condition, so C adds no entry.
        assertEquals(List.of("A=true", "B=false"), evaluations);
        // Once the walk has ended, further calls keep returning null.
        assertNull(iterator.nextValue());
    }

    @Test
    public void evaluatesEachConditionWhenItsNodeIsReached() {
        variables.put("flag", "on");
        DecisionTreeIterator iterator = root.iterator(data);
        assertEquals("A", iterator.nextValue());
        // A was already taken, and B is evaluated only now, when the flag is off, so the rest of
        // the walk is A1, B, B1, C.
        variables.put("flag", "off");
        assertEquals(List.of("A1", "B", "B1", "C"), rest(iterator));
    }

    @Test
    public void resetToRestartsAtAnotherNodeAndACopyGoesOnFromTheSamePlace() {
        variables.put("flag", "on");
        DecisionTreeIterator iterator = root.iterator(data);
        assertEquals("A", iterator.nextValue());
        // The copy goes on from just after A, giving A1 and C while flag is on.
        assertEquals(List.of("A1", "C"), rest(new DecisionTreeIterator(iterator)));

        variables.put("flag", "off");
        // resetTo starts a fresh walk at B that covers only B and its subtree, not C after it.
        iterator.resetTo(b, data);
        assertEquals(List.of("B", "B1"), rest(iterator));
    }
}

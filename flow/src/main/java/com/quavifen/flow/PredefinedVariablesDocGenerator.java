/*
 * Prints a comma-separated table of the predefined variables by walking depth-first from FLOW
 * through each node's children.
 */
package com.quavifen.flow;

class PredefinedVariablesDocGenerator
{
    public static void main(String[] args) throws Exception
    {
        System.out.println("Name, Visibility, Data Type, Access");
        print(PredefinedVariables.FLOW);
    }

    private static void print(PredefinedVariable variable) 
    {
        // A node whose name() is null prints no row, but its children are still walked.
        if (variable.name() != null) {
            System.out.println(variable.completeName()+", "+
                               variable.visibility()+", "+
                               variable.datatype()+", "+
                               variable.access());
        }
        if (variable.children != null) {
            for (PredefinedVariable child: variable.children) {
                print(child);
            }
        }
    }
}

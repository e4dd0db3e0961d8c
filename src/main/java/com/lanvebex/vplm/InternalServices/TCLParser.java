/*
 * Parses a brace-delimited Tcl-style result string into a tree of Node objects. parse walks the
 * string once with a stack: an opening brace pushes a new node, text up to the next closing brace
 * becomes the value of the top node, and a closing brace pops that node into its parent's
 * children. Inputs starting with Error or Warning become MQLError or MQLWarning before any
 * parsing.
 */
package com.lanvebex.vplm.InternalServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TCLParser {
	
	public class ParseException extends Exception {
	    private static final long serialVersionUID = 1L;
	    public ParseException(String string){
	        super(string);
	    }
	}
	 
	public class MQLError extends Exception {
	    private static final long serialVersionUID = 1L;
	    public MQLError(String string){
	        super(string);
	    }
	}
	 
	public class MQLWarning extends Exception {
	    private static final long serialVersionUID = 1L;
	    public MQLWarning(String string){
	        super(string);
	    }
	}
	 
	/**
	 * A node whose value is non-null counts as a leaf.
	 */
	public class Node {
	    String value = null;
	    List<Node> children = new ArrayList<Node>();
	    
	    public boolean isLeaf(){return value != null;}
	    public String getValue(){return value;}
	    public List<Node> getChildren(){return children;}
	    public Node getChild(int pos){return children.get(pos);}
	    public int getNumChildren(){return children.size();}
	    
	}
 
	/**
	 * Returns a root with one child per top-level group, e.g. "{a} {}" gives a root with two leaf
	 * children, "a" and "".
	 */
	public Node parse(String input) throws ParseException, MQLError, MQLWarning{
	    if(input.startsWith("Error")) throw new MQLError(input);
	    if(input.startsWith("Warning")) throw new MQLWarning(input);
	    Stack<Node> stack = new Stack<Node>();
 
	    int pos = 0;
	    if(!nextIsOpenBrace(input, pos)){
	        throw new ParseException("This line is not a TCL result : " + input); 
	    }
	    // This root has no brace of its own, so the brace at pos 0 pushes a child and exactly one
	    // node must remain at the end.
	    stack.push(new Node());
	    
	    while(!endOfStringReached(input, pos)){
	        
	        if(nextIsOpenBrace(input, pos)){
	            stack.push(new Node());
	            pos = popOpenBrace(input, pos);
	        }
	        else if(nextIsClosingBrace(input, pos)){
	            Node mostRecentNode = stack.pop();
	            // Empty braces get "" as their value so they are still reported as leaves.
	            if(mostRecentNode.getNumChildren() == 0 && mostRecentNode.value == null) mostRecentNode.value = "";
	            if(stack.empty()) throw new ParseException("Unexpected closing brace at " + input + ". Opening brace is missing ?");
	            stack.peek().children.add(mostRecentNode);
	            pos = popClosingBrace(input, pos);
	        }
	        else{
	            if(stack.empty()) throw new ParseException("Unexpected value at " + input + ". Opening brace is missing ?");
	            // The value keeps any leading spaces because pos is not moved past them, and pos
	            // then stops on the closing brace so the next pass pops this node.
	            stack.peek().value = readUntilNextClosingBrace(input, pos);
	            pos = popUntilNextClosingBrace(input, pos);
	        }
	        
	    }
	    
	    if(stack.size() != 1) throw new ParseException("Stack size incoherent after parsing : missing open or closing braces ?");
	    return stack.peek();
	}
	 
	/**
	 * The loop in parse checks endOfStringReached first, so a non-space character is known to
	 * remain here.
	 */
	private boolean nextIsOpenBrace(String input, int pos){
	    while(input.charAt(pos) == ' ') pos++;
	    return input.charAt(pos) == '{';
	}
	 
	private int popOpenBrace(String input, int pos){
	    return input.indexOf("{", pos) + 1;
	}
	 
	private boolean nextIsClosingBrace(String input, int pos){
	    while(input.charAt(pos) == ' ') pos++;
	    return input.charAt(pos) == '}';
	}
	 
	private int popClosingBrace(String input, int pos){
	    return input.indexOf("}", pos) + 1;
	}
	 
	private String readUntilNextClosingBrace(String input, int start) throws ParseException{
	    int end = input.indexOf("}", start);
	    if(end == -1) throw new ParseException("Expected closing brace in " + input +" after position " + Integer.toString(start));
	    return input.substring(start, end); 
	}
	
	private int popUntilNextClosingBrace(String input, int start){
	    return input.indexOf("}", start);
	}
	 
	private boolean endOfStringReached(String input, int pos){
	    while(pos < input.length() && input.charAt(pos) == ' ') pos++;
	    return pos >= input.length();
	}
	
}

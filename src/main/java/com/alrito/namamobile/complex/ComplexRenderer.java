/*
 * Turns a template string with brace tags such as {loop(items)}, {if(x)} or {name} into a tree of
 * nodes, then renders that tree into a StringBuilder, taking values from a
 * RendererPropertyResolver. The static parse builds an instance whose private parse walks the text
 * once and hands each tag's content to handleNode. As blocks open and close, addSubNode and end
 * move the shared currentNode cursor. Rendering starts at the root with loop index 0, and loops
 * pass their own index down to their children. The link flags and the URL set by appurl tags are
 * instance state that nodes write and read while parsing and rendering.
 */
package com.alrito.namamobile.complex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Instances come only from the static parse, because the constructor is private. One instance
 * holds one parsed template, and render can be called on it repeatedly.
 */
public class ComplexRenderer {
	/**
	 * Top of the node tree that parse builds. render starts here.
	 */
	private RootNode rootNode;
	/**
	 * Parse cursor: the node that receives the next text or tag. The inner node classes move it in
	 * addSubNode and end, so it only has meaning while parse runs.
	 */
	private RenderNode currentNode;
	/**
	 * Markers written around messages by the msg, openmsg and closemsg tags. They are public and
	 * static, so other classes can refer to the same marker text.
	 */
	public static final String START_NEW_MSG = "<startNewMsg>";
	public static final String END_MSG = "</endMsg>";
	public static final String START_SEND_TO = "<startSendTo>";
	public static final String END_SEND_TO = "</endSendTo>";
	public static final String START_MSG_SUBJECT = "<startMsgSubject>";
	public static final String END_MSG_SUBJECT = "</endMsgSubject>";
	/**
	 * The same opening markup that TableNode writes. The leaf opentable tag uses it.
	 */
	private static final String OPEN_TABLE = "\n<table border='1' cellspacing='0'>";
	/**
	 * Raw template text. parse reads it by index, and getCloseBracketIndex and isOpenBracket look
	 * ahead and behind in it.
	 */
	private String text;

	/**
	 * Set by a {directlinks} tag, both in its constructor at parse time and again when it renders.
	 * CreatorNode then writes only the URL instead of an anchor.
	 */
	private boolean directLink = false;
	/**
	 * Set the same way by a {shortlinks} tag. calcGUIURL reads it through isShortLinks.
	 */
	private boolean shortLinks = false;

	String BASE64_PREFIX = "@b64";

	/**
	 * Private, so callers go through the static parse, which also builds the tree.
	 */
	private ComplexRenderer(String text) {
		this.text = text;
	}

	public boolean isDirectLink() {
		return directLink;
	}

	/**
	 * Fluent setter. A {directlinks} tag sets the flag to true again while the template renders,
	 * so a false passed here does not hold for creator tags rendered after that tag.
	 */
	public ComplexRenderer directLink(boolean directLink) {
		this.directLink = directLink;
		return this;
	}

	public ComplexRenderer shortLinks(boolean shortLinks) {
		this.shortLinks = shortLinks;
		return this;
	}

	/**
	 * Parses pattern anew on every call and appends the rendering to result, creating the builder
	 * when result is null. It returns the builder it appended to, so several patterns can be
	 * chained into one buffer.
	 */
	public static StringBuilder render(String pattern, StringBuilder result, RendererPropertyResolver parameters) {
		if (result == null) {
			result = new StringBuilder();
		}
		result.append(parse(pattern).render(parameters));
		return result;
	}

	/**
	 * Wraps object in an ObjectPropertyResolver and passes it as the resolver to render.
	 */
	public static StringBuilder renderObject(String pattern, StringBuilder result, Object object,
			Object propertyFormatter) {

		return render(pattern, result, new ObjectPropertyResolver(object));
	}

	/**
	 * Renders into a fresh builder.
	 */
	public static StringBuilder renderObject(String pattern, Object object) {
		return renderObject(pattern, new StringBuilder(), object, null);

	}

	/**
	 * Returns the renderer's own new builder instead of appending to one passed in.
	 */
	public static StringBuilder renderObject(String pattern, Object object, Object propertyFormatter) {
		return parse(pattern).render(new ObjectPropertyResolver(object));
	}

	public boolean isShortLinks() {
		return shortLinks;
	}

	/*
	 * Nodes and sub nodes
	 */

	private abstract class RenderNode {

		/**
		 * Children in document order. renderSubNodes renders them in this order and toString
		 * prints them. A leaf never receives children, because its addSubNode forwards to its
		 * parent.
		 */
		private List<RenderNode> nodes = new ArrayList<ComplexRenderer.RenderNode>();

		/**
		 * Set by the parent's addSubNode, so it stays null only on the root. The root is not a
		 * leaf and overrides end, so the upward walks in addSubNode and end stop there.
		 */
		protected RenderNode parentNode;

		/**
		 * Literal characters collected by consume. Only TextNode prints it, since only TextNode
		 * returns true from canHaveText.
		 */
		private String textPart = "";

		public List<RenderNode> getNodes() {
			return nodes;
		}

		public String getTextPart() {
			return textPart;
		}

		/**
		 * parse adds a new TextNode before each character unless the current node returns true
		 * here. That is how consecutive characters end up in one TextNode.
		 */
		public boolean canHaveText() {
			return false;
		}

		/**
		 * loopIndex is the 0-based row of the innermost enclosing loop, or 0 outside any loop.
		 */
		public abstract void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex);

		/**
		 * A leaf takes no children and handles no end tags itself: addSubNode and end pass them to
		 * its parent. Block nodes such as if, loop and table return false and stay open until an
		 * end tag or shouldSubNodeEndThis closes them.
		 */
		public abstract boolean isLeafNode();

		/**
		 * Appends one character at a time, in the order parse reads them.
		 */
		public void consume(char ch) {
			textPart += ch;
		}

		/**
		 * Places subNode under the right open block and makes it current. A following block's
		 * contents, or the text after a leaf, then attach in the right place.
		 */
		public void addSubNode(RenderNode subNode) {
			if (isLeafNode()) {
				parentNode.addSubNode(subNode);
			} else {
				// check if the node should close the current node
				boolean canHaveAsSubNode = !shouldSubNodeEndThis(subNode);
				// When this block must close first, it closes with the generic end, which makes
				// its parent current, and the parent retries; the parent may close as well. In
				// {table}{row}{cell}a{row}, the second row closes the cell, then the first row,
				// and is added to the table.
				if (canHaveAsSubNode) {
					nodes.add(subNode);
					subNode.parentNode = this;
				} else {
					end("end");
					currentNode.addSubNode(subNode);
				}
			}
			// Runs on every path, including after a forwarded or retried call, so the new node is
			// current whichever node finally adopted it.
			currentNode = subNode;
		}

		/**
		 * Children receive the same loopIndex. Only LoopNode substitutes its own index.
		 */
		public void renderSubNodes(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			for (RenderNode renderNode : getNodes()) {
				renderNode.render(buffer, parameters, loopIndex);
			}
		}

		/**
		 * Closes the innermost open block that accepts this end tag. A leaf passes the tag to its
		 * parent. A block accepts the generic "end" or its own ender and makes its parent current.
		 * Any other ender climbs upward and closes every block it passes: in
		 * {if(a)}{loop(l)}x{endif} the loop ignores endif, the if accepts it, and the if's parent
		 * becomes current, so the loop closes with it.
		 */
		public void end(String end) {
			if (isLeafNode()) {
				parentNode.end(end);
			} else {
				if (!ObjectChecker.areEqual(end, "end") && !isMyEnder(end)) {
					// go to my parent to try
					parentNode.end(end);
				} else {
					currentNode = parentNode;
				}
			}
		}

		/**
		 * Subclasses return true for their own closing tag, such as endloop for LoopNode.
		 */
		protected boolean isMyEnder(String end) {
			return false;
		}

		/**
		 * Debug dump: one line per node, indented by depth, plus an end line after each node that
		 * has children.
		 */
		public void toString(StringBuilder result, int tabs) {
			result.append("\n");
			result.append(indent(tabs));
			result.append(describe());
			for (RenderNode renderNode : nodes) {
				renderNode.toString(result, tabs + 1);
			}
			if (nodes.size() > 0) {
				result.append("\n");
				result.append(indent(tabs));
				result.append("end");
				result.append(":");
				result.append(describe());
			}

		}

		private String indent(int tabs) {
			String result = "";
			for (int i = 0; i < tabs; i++) {
				result += "\t";
			}
			return result;
		}

		/**
		 * Lets a block close itself when a certain kind of node arrives, so tags like {row} and
		 * {cell} need no explicit end.
		 */
		public boolean shouldSubNodeEndThis(RenderNode subNode) {
			return false;
		}

		/**
		 * Short tag-like label, used only by toString.
		 */
		protected abstract String describe();
	}

	/**
	 * Numeric view used by the ifnumber comparisons. Null or empty becomes zero. Other values go
	 * through toString, so a Double 0.1 gives exactly 0.1, while text such as abc makes the
	 * BigDecimal constructor throw NumberFormatException.
	 */
	protected BigDecimal toDecimal(Object obj) {
		if (obj instanceof BigDecimal) {
			return (BigDecimal) obj;
		}
		if (ObjectChecker.isEmptyOrNull(obj))
			return BigDecimal.ZERO;
		return new BigDecimal(obj.toString());
	}

	/**
	 * Truth test for if and ifnot. Null or empty is false, and a Boolean is its own value. A
	 * Number is true unless its int value is 0, so 0.5 truncates to 0 and counts as false. The
	 * strings true and false match in any case, and any other non-empty string, such as no, counts
	 * as true.
	 */
	public static boolean isTrueIfCondition(Object object) {
		if (ObjectChecker.isEmptyOrNull(object)) {
			return false;
		}
		if (object instanceof Boolean) {
			return (boolean) object;
		}
		if (object instanceof Number) {
			int number = ((Number) object).intValue();
			return number != 0;
		}
		String str = ObjectChecker.toStringOrEmpty(object);
		if (str.equalsIgnoreCase("true")) {
			return true;
		}
		if (str.equalsIgnoreCase("false")) {
			return false;
		}
		return ObjectChecker.isNotEmptyOrNull(str);

	}

	/**
	 * Truncates toward zero through intValue, so 2.7 gives 2. Text that is not a number gives 0.
	 */
	private int parseInt(String s) {
		return parseDecimal(s).intValue();
	}

	/**
	 * Any parse failure, including a null argument, yields zero instead of an exception.
	 */
	private BigDecimal parseDecimal(String s) {
		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Top of the tree. It has no parent and is the first current node. An end tag that reaches it
	 * matched no open block and closes nothing.
	 */
	private class RootNode extends RenderNode {

		@Override
		public void end(String end) {
			// Whatever end tag arrives here, the root becomes current, so the text and tags that
			// follow attach at the top level.
			currentNode = this;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			renderSubNodes(buffer, parameters, loopIndex);

		}

		@Override
		protected String describe() {
			return "";
		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

	}

	private class TextNode extends RenderNode {
		@Override
		protected String describe() {
			return "\"" + getTextPart() + "\"";
		}

		@Override
		public boolean isLeafNode() {
			// This will have been consumed
			return true;
		}

		@Override
		public boolean canHaveText() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Searches the ancestors for the nearest CreatorNode or CreatorMultiValueNode. Text
			// whose nearest such ancestor is a CreatorNode is trimmed. Text under a creatorvalue
			// block, or under neither kind, is written unchanged.
			boolean insideCreator = false;
			RenderNode myParent = this.parentNode;
			while (myParent != null) {
				if (myParent instanceof CreatorNode) {
					insideCreator = true;
					break;
				}
				// text inside a creator value is kept as is
				if (myParent instanceof CreatorMultiValueNode) {
					break;
				}
				myParent = myParent.parentNode;
			}
			if (insideCreator) {
				buffer.append(getTextPart().trim());
			} else {
				buffer.append(getTextPart());
			}
		}

	}

	/**
	 * Fallback for any tag that no other handleNode branch claims, written as {name} or {name,n}.
	 * The output is what parameters.resolve returns for it.
	 */
	private class VarNode extends RenderNode {

		private String varName;
		/**
		 * 0-based fixed row taken from the tag's second part. It stays null when the tag has only
		 * a name.
		 */
		private Integer index;

		public VarNode(String name) {
			// {price,2} splits into price and 2 and stores index 1. A second part that is not an
			// integer stores 0.
			List<String> list = StringUtils.csvLineToList(name);
			this.varName = list.get(0);
			if (list.size() > 1) {
				index = ObjectChecker.tryParseInt(list.get(1));
				if (index == null) {
					index = 0;
				} else {
					index = index - 1;
				}
			}
		}

		@Override
		protected String describe() {
			return "{" + varName + "}";
		}

		@Override
		public boolean isLeafNode() {
			// It will have been consumed
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// When the tag carries its own index, that index is offered to getFirstNotNullObj
			// ahead of the loop index.
			buffer.append(parameters.resolve(varName,
					ObjectChecker.getFirstNotNullObj(index, loopIndex)));
		}

	}

	private class IfNode extends RenderNode {
		private final String condition;

		/**
		 * Text inside the first parentheses: if(paid) tests paid. It is resolved as an object
		 * rather than a string, so Boolean and Number values reach isTrueIfCondition unchanged.
		 */
		protected final String varName;

		public IfNode(String condition) {
			super();
			this.condition = condition;
			this.varName = StringUtils.getInnerString(condition, "(", ")");
		}

		@Override
		protected String describe() {
			return "{" + condition + "}";
		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			Object fieldResult = parameters.resolveObject(varName, loopIndex);
			if (checkCondition(fieldResult, parameters, loopIndex)) {
				this.renderSubNodes(buffer, parameters, loopIndex);
			}

		}

		protected boolean checkCondition(Object fieldResult, RendererPropertyResolver parameters, int loopIndex) {
			return isTrueIfCondition(fieldResult);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endif");
		}
	}

	private class IfEqualNode extends RenderNode {
		private final String condition;
		protected final String leftSideVarName;
		protected final String rightSideVarName;
		/**
		 * True when the tag starts with ifnumber, as in ifnumber<(a,b). Both sides are then
		 * compared as BigDecimal.
		 */
		protected final boolean numeric;

		public IfEqualNode(String condition) {
			super();
			this.numeric = condition.startsWith("ifnumber");
			this.condition = condition;
			// Splits at the first comma: ifequal(status,"done") gives status on the left and
			// "done" on the right.
			String operands = StringUtils.getInnerString(condition, "(", ")");
			this.leftSideVarName = StringUtils.substringBefore(operands, ",");
			this.rightSideVarName = StringUtils.substringAfter(operands, ",");
		}

		@Override
		protected String describe() {
			return "{" + condition + "}";
		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Each side may be a number literal, a quoted literal or a variable name, as
			// evalConstantOrVar decides.
			String leftValue = evalConstantOrVar(leftSideVarName, parameters, loopIndex);
			String rightValue = evalConstantOrVar(rightSideVarName, parameters, loopIndex);
			if (checkCondition(leftValue, rightValue, parameters, loopIndex)) {
				this.renderSubNodes(buffer, parameters, loopIndex);
			}

		}

		/**
		 * Text mode compares the two strings. Numeric mode compares BigDecimal values, with empty
		 * sides taken as 0.
		 */
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			if (numeric) {
				BigDecimal leftVal = toDecimal(leftValue);
				BigDecimal rightVal = toDecimal(rightValue);
				return ObjectChecker.areEqual(leftVal, rightVal);
			}
			return ObjectChecker.areEqual(ObjectChecker.toStringOrEmpty(leftValue),
					ObjectChecker.toStringOrEmpty(rightValue));
		}

		/**
		 * Returns the sign of left compared with right. Text compares lexicographically, so
		 * if<(10,9) is true because "1" sorts before "9", while ifnumber<(10,9) is false.
		 */
		protected int compareValues(Object leftValue, Object rightValue) {
			if (numeric) {
				BigDecimal leftVal = toDecimal(leftValue);
				BigDecimal rightVal = toDecimal(rightValue);
				return leftVal.compareTo(rightVal);
			} else {
				if (leftValue instanceof Boolean && rightValue instanceof Boolean) {
					return ((Boolean) leftValue).compareTo((Boolean) rightValue);
				}
				if (leftValue instanceof Number && rightValue instanceof Number) {
					return Double.compare(((Number) leftValue).doubleValue(), ((Number) rightValue).doubleValue());
				}
				if (leftValue instanceof Date && rightValue instanceof Date) {
					return ((Date) leftValue).compareTo((Date) rightValue);
				}
				return ObjectChecker.toStringOrEmpty(leftValue)
						.compareTo(ObjectChecker.toStringOrEmpty(rightValue));

			}
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endif");
		}
	}

	private class IfNotEqualNode extends IfEqualNode {

		public IfNotEqualNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			return !super.checkCondition(leftValue, rightValue, parameters, loopIndex);
		}

	}

	private class IfNotNode extends IfNode {

		public IfNotNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object fieldResult, RendererPropertyResolver parameters, int loopIndex) {
			return !super.checkCondition(fieldResult, parameters, loopIndex);
		}
	}

	private class IfLessNode extends IfEqualNode {

		public IfLessNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			// Two empty sides make every ordering test false. An empty side against a value still
			// compares, and in text mode the empty string sorts first.
			if (ObjectChecker.areAllEmptyOrNull(leftValue, rightValue)) {
				return false;
			}
			return compareValues(leftValue, rightValue) < 0;
		}

	}

	private class IfLessOrEqNode extends IfEqualNode {

		public IfLessOrEqNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			if (ObjectChecker.areAllEmptyOrNull(leftValue, rightValue)) {
				return false;
			}
			return compareValues(leftValue, rightValue) <= 0;
		}

	}

	private class IfGreaterNode extends IfEqualNode {

		public IfGreaterNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			if (ObjectChecker.areAllEmptyOrNull(leftValue, rightValue)) {
				return false;
			}
			// With ifnumber>(x,5) and x empty, only one side is empty, so x counts as 0 and the
			// test is false.
			return compareValues(leftValue, rightValue) > 0;

		}

	}

	private class IfGreaterOrEqNode extends IfEqualNode {

		public IfGreaterOrEqNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object leftValue, Object rightValue, RendererPropertyResolver parameters,
				int loopIndex) {
			if (ObjectChecker.areAllEmptyOrNull(leftValue, rightValue)) {
				return false;
			}
			return compareValues(leftValue, rightValue) >= 0;

		}

	}

	private class LoopNode extends RenderNode {

		private final String varNameAndIndices;
		private Integer startIndex;// 1-based, Integer.MAX_VALUE means from last
		private String loopDetailName; // generally a list
		private Integer endIndex; // 1-based and inclusive

		/**
		 * Accepted forms are loop(list), loop(list,start), loop(list,start,end), loop(start),
		 * loop(start,end), loop(last) and loop(list,last). A first part that is neither last nor
		 * an integer is taken as the list name.
		 */
		public LoopNode(String name) {
			varNameAndIndices = name;
			String content = StringUtils.getInnerString(varNameAndIndices, "(", ")");
			// loop() or a tag without parentheses leaves every field null. render then starts at
			// the first item of whatever calcSizeForLoop(null) reports.
			if (ObjectChecker.isEmptyOrNull(content)) {
				return;
			}
			List<String> parts = StringUtils.csvLineToList(content);
			if (ObjectChecker.isEmptyOrNull(parts)) {
				return;
			}
			if (ObjectChecker.areEqual(parts.get(0), "last")) {
				startIndex = Integer.MAX_VALUE;
			} else if (ObjectChecker.tryParseInt(parts.get(0)) != null) {
				startIndex = ObjectChecker.tryParseInt(parts.get(0));

			} else {
				loopDetailName = parts.get(0);
			}
			if (parts.size() <= 1) {
				return;
			}
			// A numeric first part was a start, so the second part is the end. Otherwise the first
			// part was the list name and the second is the start.
			if (ObjectChecker.isNotEmptyOrNull(startIndex)) {
				// then endIndex
				endIndex = ObjectChecker.tryParseInt(parts.get(1));
			} else {
				if (ObjectChecker.areEqual(parts.get(1), "last")) {
					startIndex = Integer.MAX_VALUE;
				} else {
					startIndex = ObjectChecker.tryParseInt(parts.get(1));
				}

			}
			if (parts.size() <= 2) {
				return;
			}
			// Only the list-name form has a third part: loop(items,2,4) sets start 2 and end 4.
			endIndex = ObjectChecker.tryParseInt(parts.get(2));

		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endloop");
		}

		@Override
		protected String describe() {
			return "{" + varNameAndIndices + "}";
		}

		/**
		 * Children get this loop's own indices; the enclosing index outerLoopIndex is not passed down.
		 * With 5 items, loop(items,2,4) renders indices 1 to 3, and loop(items,last) renders only
		 * index 4. An end past the size stops at the last item.
		 */
		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int outerLoopIndex) {
			int loopSize = parameters.calcSizeForLoop(loopDetailName);
			int loopStartIndex = 0;
			if (startIndex != null) {
				if (ObjectChecker.areEqual(startIndex, Integer.MAX_VALUE)) {
					// For last this is the final index, or 0 for an empty list; in that case the
					// size check below stops before any row.
					loopStartIndex = Math.max(loopSize - 1, 0);
				} else {
					loopStartIndex = startIndex - 1;
				}
			}
			// Without an end, the loop runs to the list's final item.
			int loopEndIndex = loopSize - 1;
			if (endIndex != null) {
				loopEndIndex = endIndex - 1;
			}
			int loopIndex = loopStartIndex;
			// An empty list renders nothing, since 0 < 0 fails.
			while (loopIndex <= loopEndIndex && loopIndex < loopSize) {
				this.renderSubNodes(buffer, parameters, loopIndex);
				loopIndex++;
			}
		}
	}

	private class CreatorNode extends RenderNode {

		private String nodeContent;
		private String entityTypeExpression;
		private String menuCode;
		private String viewCode;
		private String titleExpression;
		private String targetExpression;

		/**
		 * Takes a positional creator(entity,title) form plus the named options menu=, view=,
		 * title=, entity= and newwindow=, in any position. Only newwindow= is matched in any case.
		 */
		private CreatorNode(String nodeContent) {
			this.nodeContent = nodeContent;
			String arguments = StringUtils.getInnerString(nodeContent, "(", ")");
			List<String> list = StringUtils.csvLineToList(arguments);
			this.entityTypeExpression = list.get(0);
			// Walks backwards, so removing an option does not shift the items still to be visited.
			// Each option's value is the text after its first =.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).trim().startsWith("menu=")) {
					menuCode = StringUtils.substringAfter(list.remove(i), "=");
				} else if (list.get(i).trim().startsWith("view=")) {
					viewCode = StringUtils.substringAfter(list.remove(i), "=");
				} else if (list.get(i).trim().startsWith("title=")) {
					titleExpression = StringUtils.substringAfter(list.remove(i), "=");
				} else if (list.get(i).trim().startsWith("entity=")) {
					entityTypeExpression = StringUtils.substringAfter(list.remove(i), "=");
				} else if (list.get(i).trim().toLowerCase().startsWith("newwindow=")) {
					targetExpression = StringUtils.substringAfter(list.remove(i), "=");
				}

			}

			// After the options are removed, a second positional item overrides any title= option:
			// creator(Invoice,"New",title=x) keeps "New".
			if (list.size() > 1) {
				titleExpression = list.get(1);
			}

		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

		/**
		 * Writes an anchor whose href comes from calcGUIURL, which is the URL stored by an
		 * {appurl(...)} rendered earlier, and whose text is the evaluated title. With directLink
		 * set, only the bare URL is written, without title or target.
		 */
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			StringBuilder subBuffer = new StringBuilder();
			this.renderSubNodes(subBuffer, parameters, loopIndex);
			String prefix = BASE64_PREFIX;
			String entityType = evalConstantOrVar(entityTypeExpression, parameters, loopIndex);
			String linkURL = calcGUIURL();
			if (ObjectChecker.isNotEmptyOrNull(menuCode)) {
				String menuCodeStr = evalConstantOrVar(menuCode, parameters, loopIndex);
			}
			if (ObjectChecker.isNotEmptyOrNull(viewCode)) {
				String viewCodeStr = evalConstantOrVar(viewCode, parameters, loopIndex);
			}
			String target = "";
			// The target attribute is added only when newwindow= is given and evaluates to
			// non-empty text, such as newwindow=1.
			if (ObjectChecker.isNotEmptyOrNull(targetExpression) && ObjectChecker.isNotEmptyOrNull(
					evalConstantOrVar(targetExpression, parameters, loopIndex))) {
				target = " target='_blank' ";
			}

			// A missing title evaluates to an empty string, which leaves empty link text.
			String title = evalConstantOrVar(titleExpression, parameters, loopIndex);

			if (isDirectLink()) {
				buffer.append(linkURL);
			} else {
				buffer.append("<a href='");
				buffer.append(linkURL);
				buffer.append("' ");
				buffer.append(target);
				buffer.append(">");
				buffer.append(title);
				buffer.append("</a>");
			}

		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endcreator");
		}
	}

	private class RowNumberNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			// Consumed no need to end
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// 1-based row number: the first loop row prints 1, and outside any loop the root's
			// index 0 also prints 1.
			buffer.append(loopIndex + 1);
		}

		@Override
		protected String describe() {
			return "{@rownumber}";
		}

	}

	/**
	 * group would start whenever the value of the variable is changed, and end
	 * whenever it a will be changed.
	 *
	 */
	private class GroupHeaderNode extends IfNode {

		public GroupHeaderNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object fieldResult, RendererPropertyResolver parameters, int loopIndex) {
			// Row 0 opens the first group. A later row opens a new group when its value differs
			// from the previous row's, so with values A, A, B the header renders at rows 0 and 2.
			if (loopIndex == 0) {
				return true;
			}
			Object previousResult = parameters.resolveObject(varName, loopIndex - 1);
			if (ObjectChecker.areNotEqual(previousResult, fieldResult)) {
				return true;
			}
			return false;
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endheader");
		}
	}

	private class GroupFooterNode extends IfNode {

		public GroupFooterNode(String condition) {
			super(condition);
		}

		@Override
		protected boolean checkCondition(Object fieldResult, RendererPropertyResolver parameters, int loopIndex) {
			// The total comes from parameters.listSize(varName). The footer renders on the row
			// whose 1-based number equals that total, and on any row whose next row holds a
			// different value. With A, A, B it renders at rows 1 and 2.
			int total = parameters.listSize(varName);
			// Checked first, so the final row never looks up an index past the end.
			if (total == loopIndex + 1) {
				return true;
			}
			Object nextResult = parameters.resolveObject(varName, loopIndex + 1);
			if (ObjectChecker.areNotEqual(nextResult, fieldResult)) {
				return true;
			}
			return false;
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endfooter");
		}
	}

	private class LeftNode extends SubstringNode {

		public LeftNode(String nodeContent) {
			super(nodeContent);
			// left(v,n) becomes substring(v,0,n): the count moves into the length slot. With no
			// count the length stays null and the whole string is printed.
			thirdParameter = secondParameter;
			secondParameter = "0";
		}
	}

	private class RightNode extends SubstringNode {

		public RightNode(String nodeContent) {
			super(nodeContent);
			thirdParameter = secondParameter;
			// right(v,n) keeps n as the length and marks the start with "-". render then takes the
			// last n characters, so right of ABCDEF with 2 gives EF, and with no n it gives the
			// whole string.
			secondParameter = "-";
		}
	}

	/**
	 * substring a string variable. substring(var,start,length)
	 *
	 */
	private class SubstringNode extends RenderNode {

		private final String nodeContent;
		protected String firstParameter;
		protected String secondParameter;
		protected String thirdParameter;

		/**
		 * Arguments are split by csvLineToList. Missing ones stay null, and render then falls back
		 * to start 0 and the full length.
		 */
		public SubstringNode(String nodeContent) {
			super();
			this.nodeContent = nodeContent;
			String arguments = StringUtils.getInnerString(nodeContent, "(", ")");
			List<String> list = StringUtils.csvLineToList(arguments);
			if (list.size() > 0) {
				this.firstParameter = list.get(0);
			}
			if (list.size() > 1) {
				this.secondParameter = list.get(1);
			}
			if (list.size() > 2) {
				this.thirdParameter = list.get(2);
			}
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			// Consumed no need to end
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			if (ObjectChecker.isEmptyOrNull(this.firstParameter)) {
				return;
			}
			// Nothing is printed when the source is missing or evaluates to empty.
			String fullString = ObjectChecker.toStringOrEmpty(evalConstantOrVar(firstParameter, parameters, loopIndex));
			if (ObjectChecker.isEmptyOrNull(fullString)) {
				return;
			}
			String startIndex = "0";
			if (ObjectChecker.isNotEmptyOrNull(secondParameter)) {
				startIndex = ObjectChecker
						.toStringOrEmpty(evalConstantOrVar(secondParameter, parameters, loopIndex));
			}
			String length = fullString.length() + "";
			if (ObjectChecker.isNotEmptyOrNull(thirdParameter)) {
				length = ObjectChecker
						.toStringOrEmpty(evalConstantOrVar(thirdParameter, parameters, loopIndex));
			}
			// The start is clamped into 0 to length: substring(v,-3,2) starts at 0, and
			// substring(v,99,2) prints nothing. Numbers go through parseInt, so a start of 2.9
			// becomes 2.
			int startIndexInt = Math.min(Math.max(parseInt(startIndex), 0), fullString.length());
			int lengthInt = parseInt(length);
			// A negative length means the rest of the string from the start.
			if (lengthInt < 0) {
				lengthInt = fullString.length();// full length
			}
			// right(var,n) marks its start "-": the last n characters
			if ("-".equals(secondParameter)) {
				// A count larger than the string gives start 0, so the whole string is printed.
				// The start worked out above is replaced here.
				startIndexInt = Math.max(fullString.length() - lengthInt, 0);
			}
			// The end is capped at the string length: for ABCDEF, substring(v,2,3) gives CDE and
			// substring(v,4,10) gives EF.
			buffer.append(
					fullString.substring(startIndexInt, Math.min(fullString.length(), startIndexInt + lengthInt)));
		}

	}

	private class CreatorValueNode extends RenderNode {

		private final String nodeContent;
		private final String valueExpression;

		public CreatorValueNode(String nodeContent) {
			this.nodeContent = nodeContent;
			this.valueExpression = StringUtils.getInnerString(nodeContent, "(", ")");

		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			// It will have been consumed
			return true;
		}

		/**
		 * Writes := and then the evaluated value, so v(3) gives :=3.
		 */
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append(":=");
			String evalValue = evalConstantOrVar(valueExpression, parameters, loopIndex);
			buffer.append(evalValue);
		}

	}

	private class CreatorFieldNode extends RenderNode {

		private final String nodeContent;
		private final String fieldExpression;

		public CreatorFieldNode(String nodeContent) {
			this.nodeContent = nodeContent;
			this.fieldExpression = StringUtils.getInnerString(nodeContent, "(", ")");

		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			// It will have been consumed
			return true;
		}

		/**
		 * Writes -- and then the evaluated expression, so f("name") gives --name.
		 */
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("--");
			String evalValue = evalConstantOrVar(fieldExpression, parameters, loopIndex);
			buffer.append(evalValue);
		}

	}

	private class CreatorRowNode extends RenderNode {

		private final String nodeContent;
		private final String rowExpression;

		public CreatorRowNode(String nodeContent) {
			this.nodeContent = nodeContent;
			this.rowExpression = StringUtils.getInnerString(nodeContent, "(", ")");

		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			// It will have been consumed
			return true;
		}

		/**
		 * Writes :@ and then the evaluated expression, in the same way as v(...) and f(...).
		 */
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append(":@");
			String evalValue = evalConstantOrVar(rowExpression, parameters, loopIndex);
			buffer.append(evalValue);
		}

	}

	private class CreatorMultiValueNode extends RenderNode {

		private final String nodeContent;

		public CreatorMultiValueNode(String nodeContent) {
			this.nodeContent = nodeContent;
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			return false;
		}

		@Override
		protected boolean isMyEnder(String end) {
			return "endvalue".equalsIgnoreCase(end);
		}

		/**
		 * Renders the children first into a separate buffer, then writes := followed by them.
		 * Unlike v(...), the value can mix text, variables and other tags, and its text keeps its
		 * spaces.
		 */
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			StringBuilder myText = new StringBuilder();
			this.renderSubNodes(myText, parameters, loopIndex);
			buffer.append(":=");
			buffer.append(myText);

		}

	}

	private class TableNode extends PrefixSuffixCompositeNode {

		public TableNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endtable");
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n<table border='1' cellspacing='0'>";
		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n</table>";
		}

	}

	private class TableRowNode extends PrefixSuffixCompositeNode {

		public TableRowNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endrow");
		}

		@Override
		public boolean shouldSubNodeEndThis(RenderNode subNode) {
			// A new {row} closes the open row, so rows need no {endrow}.
			return subNode instanceof TableRowNode;
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n<tr>";
		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n</tr>";
		}

	}

	private class TableCellNode extends PrefixSuffixCompositeNode {

		public TableCellNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endcell");
		}

		@Override
		public boolean shouldSubNodeEndThis(RenderNode subNode) {
			// A new cell or row closes the open cell. When a row arrives, the parent row then
			// closes itself too, in its own addSubNode.
			return super.shouldSubNodeEndThis(subNode) || subNode instanceof TableCellNode
					|| subNode instanceof TableRowNode;
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n<td>";
		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return "\n</td>";
		}

	}

	private abstract class PrefixSuffixCompositeNode extends RenderNode {
		protected String nodeContent;

		public PrefixSuffixCompositeNode(String nodeContent) {
			super();
			this.nodeContent = nodeContent;
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		/**
		 * Subclasses return fixed markup here. The parameters and loopIndex arguments are passed
		 * through with every call.
		 */
		protected abstract Object prefix(RendererPropertyResolver parameters, int loopIndex);

		protected abstract Object suffix(RendererPropertyResolver parameters, int loopIndex);

		@Override
		public boolean isLeafNode() {
			return false;
		}

		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			StringBuilder subBuffer = new StringBuilder();
			subBuffer.append(prefix(parameters, loopIndex));
			this.renderSubNodes(subBuffer, parameters, loopIndex);
			subBuffer.append(suffix(parameters, loopIndex));
			buffer.append(subBuffer);
		}
	}

	private class MsgNode extends PrefixSuffixCompositeNode {

		public MsgNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endmsg");
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			// {msg}...{endmsg} wraps its content in the public message markers. {openmsg} and
			// {closemsg} write the same markers as separate leaf tags.
			return START_NEW_MSG;
		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return END_MSG;
		}

	}

	private class SendToNode extends PrefixSuffixCompositeNode {

		public SendToNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endsendto");
		}

		@Override
		public boolean shouldSubNodeEndThis(RenderNode subNode) {
			// A following {msg} closes the open sendto block, so the block can sit before a
			// message without an explicit end.
			return subNode instanceof MsgNode;
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			return START_SEND_TO;

		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return END_SEND_TO;
		}

	}

	private class SubjectNode extends PrefixSuffixCompositeNode {

		public SubjectNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endsubject");
		}

		@Override
		public boolean shouldSubNodeEndThis(RenderNode subNode) {
			// Same rule as SendToNode: a {msg} closes an open subject block.
			return subNode instanceof MsgNode;
		}

		@Override
		protected Object prefix(RendererPropertyResolver parameters, int loopIndex) {
			return START_MSG_SUBJECT;
		}

		@Override
		protected Object suffix(RendererPropertyResolver parameters, int loopIndex) {
			return END_MSG_SUBJECT;
		}

	}

	private class OpenTableNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Leaf counterpart of TableNode. opentable and closetable write the table markup
			// without enclosing anything, so the rows between them can come from any mix of tags
			// and text.
			buffer.append(OPEN_TABLE);
		}

		@Override
		protected String describe() {
			return "{opentable}";
		}
	}

	private class CloseTableNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("\n</table>");
		}

		@Override
		protected String describe() {
			return "{closetable}";
		}
	}

	private class AppUrlNode extends RenderNode {

		private final String nodeContent;
		protected final String url;

		public AppUrlNode(String nodeContent) {
			this.nodeContent = nodeContent;
			this.url = StringUtils.getInnerString(nodeContent, "(", ")");
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Quoted text, or text with no colon, is evaluated as a literal or a variable name.
			// Text that contains a colon and does not start with a quote is taken as is. Nothing
			// is written; the value goes into appURL for the creator tags rendered after this one.
			if (url.startsWith("\"") || !url.contains(":")) {
				appURL = evalConstantOrVar(url, parameters, loopIndex);
			} else {
				appURL = url;
			}
		}
	}

	/**
	 * Set only during rendering, by AppUrlNode. It stays on the instance, so a later render call
	 * begins with the last value set.
	 */
	private String appURL;
	private String originalAppURL;

	/**
	 * Returns the stored appURL, or an empty string when none has been set.
	 */
	private String calcGUIURL() {
		if (ObjectChecker.isNotEmptyOrNull(appURL)) {
			return appURL;
		}
		if (!isDirectLink()) {
			isShortLinks();
		}
		return "";
	}

	/**
	 * Resolves a tag argument. Empty gives "". Text that parses as a BigDecimal is returned
	 * unchanged, so 007 stays 007 and 1e3 stays 1e3. Text starting with a quote yields its quoted
	 * inner part through getInnerString. Anything else is looked up by name at loopIndex.
	 */
	private String evalConstantOrVar(String toEvaluate, RendererPropertyResolver parameters, int loopIndex) {
		if (ObjectChecker.isEmptyOrNull(toEvaluate)) {
			return "";
		}
		try {
			new BigDecimal(toEvaluate);
			return toEvaluate;
		} catch (Exception e) {
			if (toEvaluate.startsWith("\"")) {
				return StringUtils.getInnerString(toEvaluate, "\"", "\"");
			}
			return parameters.resolve(toEvaluate, loopIndex);
		}
	}

	private class OpenInNewWindowNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Writes a fixed marker string and nothing else.
			buffer.append("$$%%OpenInNewWindow%^^&#");
		}

		@Override
		protected String describe() {
			return "{openinnewwindow}";
		}
	}

	private class StartMsgNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append(START_NEW_MSG);
		}

		@Override
		protected String describe() {
			return "{openmsg}";

		}
	}

	private class EndMsgNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append(END_MSG);
		}

		@Override
		protected String describe() {

			return "{closemsg}";

		}
	}

	private class EnterNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("<br/>");
		}

		@Override
		protected String describe() {
			return "{enter}";

		}
	}

	private class DirectLinksNode extends RenderNode {

		/**
		 * Because the flag is set in the constructor, it holds from parse time onward, so creator
		 * tags placed before {directlinks} also print bare URLs. Rendering sets it again.
		 */
		public DirectLinksNode() {
			super();
			directLink(true);
		}

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			directLink(true);
		}

		@Override
		protected String describe() {
			return "{directlinks}";

		}
	}

	private class ShortLinksNode extends RenderNode {

		/**
		 * Like DirectLinksNode, it takes effect as soon as the tag is parsed.
		 */
		public ShortLinksNode() {
			super();
			shortLinks(true);
		}

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			shortLinks(true);
		}

		@Override
		protected String describe() {
			return "{shortlinks}";

		}
	}

	private class CommentNode extends RenderNode {

		@Override
		public boolean isLeafNode() {
			return false;
		}

		@Override
		protected boolean isMyEnder(String end) {
			return ObjectChecker.areEqual(end, "endcomment");
		}

		/**
		 * Children are parsed but never rendered, so everything up to {endcomment}, or a generic
		 * {end}, is left out of the output.
		 */
		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Nothing to append

		}

		@Override
		protected String describe() {
			return "{comment}";

		}
	}

	/**
	 * Builds the tree at once; the returned instance can then render it.
	 */
	public static ComplexRenderer parse(String pattern) {
		return new ComplexRenderer(pattern).parse();
	}

	private ComplexRenderer parse() {
		// A fresh root also resets the cursor, so parsing starts from an empty tree.
		this.currentNode = this.rootNode = new RootNode();
		int cursor = 0;
		while (cursor < text.length()) {
			char ch = text.charAt(cursor);
			// A backslash is dropped and the character after it is taken literally. \{ is not a
			// tag start, because isOpenBracket sees the backslash before the brace, and \} is
			// consumed as text.
			if (ch == '\\') {
				cursor++;// skip the next
				// a backslash that ends the text has nothing to escape and is dropped
				if (cursor == text.length())
					break;
			}
			// An open brace with no closing brace after it is taken as text.
			int endIndex = isOpenBracket(cursor) ? getCloseBracketIndex(cursor) : -1;
			if (endIndex > 0) {
				// Tags do not nest: the first unescaped closing brace ends the tag. In {a{b}} the
				// content is a{b, and the final brace becomes text.
				String nodeContent = text.substring(cursor + 1, endIndex);
				// A leading # is ignored, so {#name} and {name} are the same tag.
				if (nodeContent.startsWith("#")) {
					nodeContent = nodeContent.substring(1);
				}
				try {
					handleNode(nodeContent);
					// The cursor moves to the closing brace, and the increment below steps past
					// it.
					cursor = endIndex;
				} catch (Exception e) {
					throw e;
				}
			} else {
				// Starts a new TextNode only when the current node is not already one. The new
				// node becomes current through addSubNode.
				if (!this.currentNode.canHaveText()) {
					TextNode node = new TextNode();
					this.currentNode.addSubNode(node);
				}
				this.currentNode.consume(text.charAt(cursor));
			}
			cursor++;
		}
		return this;
	}

	/**
	 * Renders from the root with loopIndex 0, so a variable outside any loop resolves at index 0.
	 */
	public StringBuilder render(RendererPropertyResolver parameters) {
		StringBuilder result = new StringBuilder();
		rootNode.render(result, parameters, 0);
		return result;
	}

	/**
	 * Prints the tree through each top-level node's toString; the root itself prints no line.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (RenderNode node : this.rootNode.getNodes()) {
			node.toString(result, 0);
		}

		return result.toString();
	}

	/**
	 * Finds the first closing brace not preceded by a backslash, searching again after each
	 * escaped one, and returns -1 if there is none. Because the search starts at the open brace,
	 * any index found is greater than 0.
	 */
	private int getCloseBracketIndex(int cursor) {
		int closeBracketIndex = this.text.indexOf('}', cursor);
		if (closeBracketIndex > 0) {
			// check for back slash
			if (this.text.charAt(closeBracketIndex - 1) == '\\') {
				// which means this is not a real bracket
				closeBracketIndex = getCloseBracketIndex(closeBracketIndex + 1);
			}
		}
		return closeBracketIndex;
	}

	/**
	 * True for a brace that is not directly preceded by a backslash.
	 */
	private boolean isOpenBracket(int i) {
		if (this.text.charAt(i) == '{') {
			if (i > 0 && this.text.charAt(i - 1) == '\\') {
				// escape
				return false;
			} else {
				// a true bracket
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps a tag's content to a node and adds it at currentNode. The argument tags are matched
	 * with startsWith including the opening parenthesis, so for example ifless( and iflessoreq(
	 * cannot match each other. The tags without arguments need an exact match. Content that no
	 * branch claims becomes a VarNode, so a misspelled tag is printed as a variable lookup.
	 */
	private void handleNode(String nodeContent) {
		if (nodeContent.startsWith("loop(")) {
			LoopNode node = new LoopNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("newtext")) {
			MPNewTextNode node = new MPNewTextNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("iflessoreq(") || nodeContent.startsWith("if<=(")
				|| nodeContent.startsWith("ifnumberlessoreq(") || nodeContent.startsWith("ifnumber<=(")) {
			IfLessOrEqNode node = new IfLessOrEqNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifless(") || nodeContent.startsWith("if<(")
				|| nodeContent.startsWith("ifnumberless(") || nodeContent.startsWith("ifnumber<(")) {
			IfLessNode node = new IfLessNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifgreateroreq(") || nodeContent.startsWith("if>=(")
				|| nodeContent.startsWith("ifnumbergreateroreq(") || nodeContent.startsWith("ifnumber>=(")) {
			IfGreaterOrEqNode node = new IfGreaterOrEqNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifgreater(") || nodeContent.startsWith("if>(")
				|| nodeContent.startsWith("ifnumbergreater(") || nodeContent.startsWith("ifnumber>(")) {
			IfGreaterNode node = new IfGreaterNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifequal(") || nodeContent.startsWith("if=(")
				|| nodeContent.startsWith("ifnumberequal(") || nodeContent.startsWith("ifnumber=(")) {
			IfEqualNode node = new IfEqualNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifnotequal(") || nodeContent.startsWith("if!=(")
				|| nodeContent.startsWith("ifnumbernotequal(") || nodeContent.startsWith("ifnumber!=(")) {
			IfNotEqualNode node = new IfNotEqualNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("ifnot(") || nodeContent.startsWith("if!(")
				|| nodeContent.startsWith("ifnumbernot(") || nodeContent.startsWith("ifnumber!(")) {
			IfNotNode node = new IfNotNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("if(") || nodeContent.startsWith("ifnumber(")) {
			IfNode node = new IfNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("appurl(")) {
			AppUrlNode node = new AppUrlNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("enter")) {
			EnterNode node = new EnterNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("directlinks")) {
			DirectLinksNode node = new DirectLinksNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("openinnewwindow") || nodeContent.equals("newwindow")) {
			OpenInNewWindowNode node = new OpenInNewWindowNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("shortlinks")) {
			ShortLinksNode node = new ShortLinksNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("comment")) {
			CommentNode node = new CommentNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("substring(")) {
			SubstringNode node = new SubstringNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("left(")) {
			LeftNode node = new LeftNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("right(")) {
			RightNode node = new RightNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("header(")) {
			GroupHeaderNode node = new GroupHeaderNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("footer(")) {
			GroupFooterNode node = new GroupFooterNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("@rownumber")) {
			RowNumberNode node = new RowNumberNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("creator(")) {
			CreatorNode node = new CreatorNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("f(")) {
			CreatorFieldNode node = new CreatorFieldNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("v(")) {
			CreatorValueNode node = new CreatorValueNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equalsIgnoreCase("creatorvalue")) {
			CreatorMultiValueNode node = new CreatorMultiValueNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("r(")) {
			CreatorRowNode node = new CreatorRowNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("table")) {
			TableNode node = new TableNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("msg")) {
			MsgNode node = new MsgNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("openmsg")) {
			StartMsgNode node = new StartMsgNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("closemsg")) {
			EndMsgNode node = new EndMsgNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("opentable")) {
			OpenTableNode node = new OpenTableNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("closetable")) {
			CloseTableNode node = new CloseTableNode();
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("sendto")) {
			SendToNode node = new SendToNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("subject")) {
			SubjectNode node = new SubjectNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("row")) {
			TableRowNode node = new TableRowNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.equals("cell")) {
			TableCellNode node = new TableCellNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("tafqeet(")) {
			TafqeetNode node = new TafqeetNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("round(")) {
			RoundNode node = new RoundNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("tafqeetAr(")) {
			TafqeetArNode node = new TafqeetArNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.startsWith("tafqeetEn(")) {
			TafqeetEnNode node = new TafqeetEnNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (ObjectChecker.isAnyEqualToFirst(nodeContent, "end", "endtable", "endloop", "endrow", "endlink",
				"endcell", "endcreator", "endheader", "endfooter", "endsendto", "endsubject", "endmsg", "endcomment",
				"endif", "endvalue")) {
			// End tags go to the current node, which passes them up to the block that accepts
			// them. A listed tag that no open block accepts reaches the root, and the root becomes
			// current.
			currentNode.end(nodeContent);
		} else if (nodeContent.toLowerCase().startsWith("mptext")) {
			MPNewTextNode node = new MPNewTextNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpaddtext")) {
			MPAddTextNode node = new MPAddTextNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpaddbarcode")) {
			MPAddBarCodeNode node = new MPAddBarCodeNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpaddqrtext")) {
			MPAddQRNode node = new MPAddQRNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpalignleft")) {
			MPAlignLeftNode node = new MPAlignLeftNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpaligncenter")) {
			MPAlignCenterNode node = new MPAlignCenterNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpalignright")) {
			MPAlignRightNode node = new MPAlignRightNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpbarupca")) {
			MPBarUPCANode node = new MPBarUPCANode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpbarupce")) {
			MPBarUPCENode node = new MPBarUPCENode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mppicwidth")) {
			MPPicWidthNode node = new MPPicWidthNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mppicheight")) {
			MPPicHeightNode node = new MPPicHeightNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpbigfont")) {
			MPBigFontNode node = new MPBigFontNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpsmallfont")) {
			MPSmallFontNode node = new MPSmallFontNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpconcentration") || nodeContent.startsWith("mpboldtext")
				|| nodeContent.startsWith("mpbarheight") || nodeContent.startsWith("mpbarwidth")
				|| nodeContent.startsWith("mpleftmargin") || nodeContent.startsWith("mpqrpix")
				|| nodeContent.startsWith("mpqrunit") || nodeContent.startsWith("mpqrlevel")) {
			// Must stay ahead of the mpqr branch, because mpqrpix, mpqrunit and mpqrlevel also
			// start with mpqr. The key is the text before the parenthesis as written, and only
			// mpconcentration is matched in any case.
			MPGenericNode node = new MPGenericNode(StringUtils.substringBefore(nodeContent, "("), nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpbarcode")) {
			MPNewBarCodeNode node = new MPNewBarCodeNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpqr")) {
			MPNewQRNode node = new MPNewQRNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpaddpic")) {
			MPAddPicNode node = new MPAddPicNode(nodeContent);
			currentNode.addSubNode(node);
		} else if (nodeContent.toLowerCase().startsWith("mpenter")) {
			// mpenter reuses the add-text form with a fixed JSON string that holds a newline, so
			// it goes out under the mpaddtext key.
			MPAddTextNode node = new MPAddTextNode(nodeContent, JSONObject.quote("\n"));
			currentNode.addSubNode(node);
		} else {
			// The fallback for any content not matched above.
			VarNode node = new VarNode(nodeContent);
			currentNode.addSubNode(node);
		}
	}

	private abstract class AbstractMobilePrinterNode extends RenderNode {

		private final String nodeContent;
		protected String expression;

		private AbstractMobilePrinterNode(String nodeContent) {
			this.nodeContent = nodeContent;
			// Only the add-text, add-barcode, add-QR, add-picture and generic nodes read
			// expression.
			this.expression = StringUtils.getInnerString(nodeContent, "(", ")");
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			// Leaves, so an mp tag needs no end tag.
			return true;
		}

	}

	private class MPNewTextNode extends AbstractMobilePrinterNode {

		private MPNewTextNode(String string) {
			super(string);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Each mp node writes one JSON object followed by a comma. Consecutive tags therefore
			// produce comma-separated objects, with a comma after the last one.
			buffer.append("{\"mptext\":1},");
		}

	}

	private class MPAddTextNode extends AbstractMobilePrinterNode {

		String textValue;

		private MPAddTextNode(String string) {
			super(string);
		}

		private MPAddTextNode(String nodeContent, String textValue) {
			super(nodeContent);
			this.textValue = textValue;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// textValue, set only by the mpenter constructor, is offered ahead of the evaluated
			// expression. JSONObject.quote escapes quotes, backslashes and control characters and
			// wraps the text in double quotes, so the value is a JSON string literal.
			buffer.append("{\"mpaddtext\":" + ObjectChecker.getFirstNotNullObj(textValue,
					JSONObject.quote(evalConstantOrVar(expression, parameters, loopIndex)))
					+ "},");
		}

	}

	private class MPAddBarCodeNode extends AbstractMobilePrinterNode {

		private MPAddBarCodeNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// Quoted the same way as mpaddtext: the evaluated argument goes out as a JSON string
			// under the mpaddbarcode key.
			buffer.append("{\"mpaddbarcode\":" + JSONObject.quote(evalConstantOrVar(expression, parameters, loopIndex))
					+ "},");
		}

	}

	private class MPAddQRNode extends AbstractMobilePrinterNode {

		private MPAddQRNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append(
					"{\"mpaddqrtext\":" + JSONObject.quote(evalConstantOrVar(expression, parameters, loopIndex)) + "},");
		}

	}

	private class MPAlignLeftNode extends AbstractMobilePrinterNode {

		private MPAlignLeftNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpalignleft\":1},");
		}

	}

	private class MPAlignCenterNode extends AbstractMobilePrinterNode {

		private MPAlignCenterNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpaligncenter\":1},");
		}

	}

	private class MPAlignRightNode extends AbstractMobilePrinterNode {

		private MPAlignRightNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpalignright\":1},");
		}

	}

	private class MPGenericNode extends AbstractMobilePrinterNode {

		private String key;

		private MPGenericNode(String key, String nodeContent) {
			super(nodeContent);
			this.key = key;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// The value is the tag argument as a JSON integer, or null when there is none (mpboldtext).
			buffer.append("{\"" + key + "\":" + ObjectChecker.tryParseInt(expression) + "},");
		}

	}

	private class MPBarUPCANode extends AbstractMobilePrinterNode {

		private MPBarUPCANode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpbarUPCA\":1},");
		}

	}

	private class MPBarUPCENode extends AbstractMobilePrinterNode {

		private MPBarUPCENode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpbarUPCE\":1},");
		}

	}

	private class MPPicWidthNode extends AbstractMobilePrinterNode {

		private MPPicWidthNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mppicwidth\":1},");
		}

	}

	private class MPPicHeightNode extends AbstractMobilePrinterNode {

		private MPPicHeightNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mppicheight\":1},");
		}

	}

	private class MPSmallFontNode extends AbstractMobilePrinterNode {

		private MPSmallFontNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpsmallfont\":1},");
		}

	}

	private class MPBigFontNode extends AbstractMobilePrinterNode {

		private MPBigFontNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpbigfont\":1},");
		}

	}

	private class MPNewBarCodeNode extends AbstractMobilePrinterNode {

		private MPNewBarCodeNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpbarcode\":1},");
		}

	}

	private class MPNewQRNode extends AbstractMobilePrinterNode {

		private MPNewQRNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			buffer.append("{\"mpqr\":1},");
		}

	}

	private class MPAddPicNode extends AbstractMobilePrinterNode {

		private MPAddPicNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// The evaluated argument goes out as a quoted JSON string, like the other add tags.
			buffer.append(
					"{\"mpaddpic\":" + JSONObject.quote(evalConstantOrVar(expression, parameters, loopIndex)) + "},");
		}

	}

	private class TafqeetNode extends RenderNode {

		private final String nodeContent;
		protected String firstParameter;
		protected String secondParameter;

		/**
		 * Takes an amount and an optional currency code, both evaluated at render time.
		 */
		public TafqeetNode(String nodeContent) {
			super();
			this.nodeContent = nodeContent;
			String arguments = StringUtils.getInnerString(nodeContent, "(", ")");
			List<String> list = StringUtils.csvLineToList(arguments);
			if (list.size() > 0) {
				this.firstParameter = list.get(0);
			}
			if (list.size() > 1) {
				this.secondParameter = list.get(1);
			}
		}

		@Override
		protected String describe() {
			return "{" + nodeContent + "}";
		}

		@Override
		public boolean isLeafNode() {
			return true;
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			// A tag with no amount argument prints nothing.
			if (ObjectChecker.isEmptyOrNull(this.firstParameter)) {
				return;
			}
			// The amount is passed on exactly as tryParseBigDecimal returns it. The currency
			// evaluates to an empty string when there is no second argument.
			BigDecimal value = ObjectChecker
					.tryParseBigDecimal(evalConstantOrVar(firstParameter, parameters, loopIndex));
			String currencyCode = evalConstantOrVar(secondParameter, parameters, loopIndex);
			// Converter.convertToWords receives the amount, the currency and the language from
			// getLanguage, which subclasses override.
			String result = Converter.convertToWords(value, currencyCode, getLanguage());
			buffer.append(result);
		}

		/**
		 * Arabic for plain tafqeet( and for tafqeetAr(; TafqeetEnNode returns English.
		 */
		protected Language getLanguage() {
			return Language.Arabic;
		}
	}

	private class RoundNode extends TafqeetNode {

		/**
		 * Reuses TafqeetNode's argument parsing, read as round(amount,places).
		 */
		public RoundNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		public void render(StringBuilder buffer, RendererPropertyResolver parameters, int loopIndex) {
			if (ObjectChecker.isEmptyOrNull(this.firstParameter)) {
				return;
			}
			BigDecimal value = ObjectChecker
					.tryParseBigDecimal(evalConstantOrVar(firstParameter, parameters, loopIndex));
			// places is passed to NaMaMath.round exactly as tryParseInt returns it, including when
			// the argument is missing.
			Integer decimalPlaces = ObjectChecker
					.tryParseInt(evalConstantOrVar(secondParameter, parameters, loopIndex));
			// a missing amount prints nothing, as in tafqeet
			if (value == null) {
				return;
			}
			value = NaMaMath.round(value, decimalPlaces);
			// stripTrailingZeros drops zeros after the point, and toPlainString avoids exponent
			// form: 3.10 prints 3.1, and 100.00 prints 100 rather than 1E+2.
			String result = value.stripTrailingZeros().toPlainString();
			buffer.append(result);
		}
	}

	private class TafqeetArNode extends TafqeetNode {

		public TafqeetArNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected Language getLanguage() {
			return Language.Arabic;
		}

	}

	private class TafqeetEnNode extends TafqeetNode {

		public TafqeetEnNode(String nodeContent) {
			super(nodeContent);
		}

		@Override
		protected Language getLanguage() {
			return Language.English;
		}

	}

}

package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.operands.ComparisonOperand;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to represent the breakdown of a Task's time requirements.
 */
public class TaskTimeRequirement implements XMLable, ITaskTimeRequirement {

	private static final long serialVersionUID = 9073794714358097861L;

	//--- Constants for XML Management
	public static final String START_TIME = "startTime".intern();
	public static final String START_OP   = "startOperator".intern();
	public static final String END_TIME   = "endTime".intern();
	public static final String END_OP     = "endOperator".intern();
	public static final String DURATION   = "duration".intern();
	public static final String DUR_OP     = "durationOperator".intern();

	public static final String OP_EQUALS      = "equals".intern();
	public static final String OP_NOT_EQUAL   = "notEqual".intern();
	public static final String OP_GREATER     = "greaterThan".intern();
	public static final String OP_LESS        = "lessThan".intern();
	public static final String OP_GTE         = "greaterThanEqual".intern();
	public static final String OP_LTE         = "lessThanEqual".intern();

	/**
	 * A value of -1 in any time field means undeclared, and meetsRequirement skips that check.
	 */
	private long startTime;         //--- In milliseconds from zero-time
	private ComparisonOperand startOp; //--- Start-of-time Operand
	private long endTime;           //--- In milliseconds from zero-time
	private ComparisonOperand endOp;   //--- End-of-time Operand
	private long duration;          //--- In milliseconds
	private ComparisonOperand durationOp; //--- Duration Operand
	
	/**
	 * Default Constructor.
	 */
	public TaskTimeRequirement() {
		setStartTime(-1);
		setStartOp(ComparisonOperand.EQUALS);
		setEndTime(-1);
		setEndOp(ComparisonOperand.EQUALS);
		setDuration(-1);
		setDurationOp(ComparisonOperand.EQUALS);
	}

	/**
	 * Clears this object back to its default state.
	 */
	public void reset() {
		setStartTime(-1);
		setStartOp(ComparisonOperand.EQUALS);
		setEndTime(-1);
		setEndOp(ComparisonOperand.EQUALS);
		setDuration(-1);
		setDurationOp(ComparisonOperand.EQUALS);
	}
	
	/**
	 * Queries whether this object has been set to the default values or not.
	 * @return true if this object has had its values set.
	 */
	public boolean isSet() {
		// Each time is checked against the -1 sentinel. Operators are ignored, so setting only an
		// operator leaves the object unset.
		if ((getStartTime() == -1) &&
			(getEndTime() == -1) &&
			(getDuration() == -1)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Determines if a time span meets this TaskTimeRequirement.
	 * @param startTime Start time to check.
	 * @param endTime   End time to check.
	 * @return true if the times meet the requirements of this TaskTimeRequirement
	 * object.
	 */
	public boolean meetsRequirement(long startTime,
									long endTime) {
		if (getStartTime() != -1) {
			//--- A start time was declared...
			if (!meetsTarget(startTime, getStartTime(), getStartOp())) {
				return false;
			}
		}
		if (getEndTime() != -1) {
			//--- An end time was declared...
			if (!meetsTarget(endTime, getEndTime(), getEndOp())) {
				return false;
			}
		}
		if (getDuration() != -1) {
			//--- A duration was declared...
			if (!meetsTarget((endTime-startTime), getDuration(), getDurationOp())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks whether a specified time meets a provided criteria.
	 * 
	 * @param time 	 Value to check.
	 * @param target Target value to check time against.
	 * @param op		 Operator to use for verification.
	 * @return true if the time meets the target requirement.
	 */
	private boolean meetsTarget(long time,
								long target, 
								ComparisonOperand op) {
		// A null operator makes the switch throw a NullPointerException.
		switch (op) {
			case EQUALS:
				return (time == target);
			case NOT_EQUAL:
				return (time != target);
			case GREATER_THAN:
				return (time > target);
			case LESS_THAN:
				return (time < target);
			case GTE:
				return (time >= target);
			case LTE:
				return (time <= target);
		}
		//--- Should not get to this step
		return false;
	}
	
	/**
	 * @return the startTime
	 */
	@Override
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @param value the startTime to set
	 */
	@Override
	public void setStartTime(long value) {
		this.startTime = value;
	}

	/**
	 * @param startOp the startOp to set.
	 */
	@Override
	public void setStartOp(ComparisonOperand startOp) {
		this.startOp = startOp;
	}

	/**
	 * @return the startOp
	 */
	@Override
	public ComparisonOperand getStartOp() {
		return startOp;
	}

	/**
	 * @return the endTime
	 */
	@Override
	public long getEndTime() {
		return endTime;
	}

	/**
	 * @param value the endTime to set
	 */
	@Override
	public void setEndTime(long value) {
		this.endTime = value;
	}

	/**
	 * @param endOp the endOp to set.
	 */
	@Override
	public void setEndOp(ComparisonOperand endOp) {
		this.endOp = endOp;
	}

	/**
	 * @return the endOp
	 */
	@Override
	public ComparisonOperand getEndOp() {
		return endOp;
	}

	/**
	 * @return the duration
	 */
	@Override
	public long getDuration() {
		return duration;
	}

	/**
	 * @param value the duration to set
	 */
	@Override
	public void setDuration(long value) {
		this.duration = value;
	}

	/**
	 * @param durationOp the durationOp to set.
	 */
	@Override
	public void setDurationOp(ComparisonOperand durationOp) {
		this.durationOp = durationOp;
	}

	/**
	 * @return the durationOp
	 */
	@Override
	public ComparisonOperand getDurationOp() {
		return durationOp;
	}

	/**
	 * Translates a text operand statement to an Operator.
	 * 
	 * @param opText Text Statement of the comparison operator
	 * @return Translated Operator
	 */
	public ComparisonOperand decodeOperator(String opText) {
		if (OP_EQUALS.equalsIgnoreCase(opText)) {
			return ComparisonOperand.EQUALS;
		}
		if (OP_NOT_EQUAL.equalsIgnoreCase(opText)) {
			return ComparisonOperand.NOT_EQUAL;
		}
		if (OP_GREATER.equalsIgnoreCase(opText)) {
			return ComparisonOperand.GREATER_THAN;
		}
		if (OP_LESS.equalsIgnoreCase(opText)) {
			return ComparisonOperand.LESS_THAN;
		}
		if (OP_GTE.equalsIgnoreCase(opText)) {
			return ComparisonOperand.GTE;
		}
		if (OP_LTE.equalsIgnoreCase(opText)) {
			return ComparisonOperand.LTE;
		}
		//--- Fall-through failback
		return ComparisonOperand.EQUALS;
	}
	
	/**
	 * Builds the TaskTimeRequirement from an XML node.
	 * @param startNode XML representation of the TaskTimeRequirement
	 */
	@Override
	public void buildFromXML(Node startNode) {
		if (startNode != null) {
			if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
				buildFromXML(XMLUtils.getFirstChildElement(startNode));
			}
			else {
				// Fields missing from the XML keep their current values, so call reset first for a
				// clean rebuild. The getter-named tags written by toXML are read through the setters.
				XMLUtils.autoBuildFromXML(this, startNode);
				NodeList nl = startNode.getChildNodes();
				for (int i=0; i < nl.getLength(); i++) {
					Node node = nl.item(i);
					String nodeName = node.getNodeName();
					if (START_TIME.equalsIgnoreCase(nodeName)) {
						// Long.parseLong throws NumberFormatException on non-numeric or empty
						// text, and parsing stops partway through.
						setStartTime(Long.parseLong(node.getTextContent().trim()));
					}
					else if (START_OP.equalsIgnoreCase(nodeName)) {
						setStartOp(decodeOperator(node.getTextContent().trim()));
					}				
					else if (END_TIME.equalsIgnoreCase(nodeName)) {
						setEndTime(Long.parseLong(node.getTextContent().trim()));
					}
					else if (END_OP.equalsIgnoreCase(nodeName)) {
						setEndOp(decodeOperator(node.getTextContent().trim()));
					}				
					else if (DURATION.equalsIgnoreCase(nodeName)) {
						setDuration(Long.parseLong(node.getTextContent().trim()));
					}
					else if (DUR_OP.equalsIgnoreCase(nodeName)) {
						setDurationOp(decodeOperator(node.getTextContent().trim()));
					}
				}
			}
		}
	}
	
	/**
	 * @return XML representation built from this object's getters.
	 */
	public String toXML() {
		// The XML is produced from the getters; buildFromXML reads it back through the setters.
		return XMLUtils.convertToXMLUsingGetters(this);
	}
}

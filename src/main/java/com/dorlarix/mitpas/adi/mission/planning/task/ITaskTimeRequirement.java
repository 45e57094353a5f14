package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.utils.operands.ComparisonOperand;

/**
 * This class specifies the entire time window that the task should be active.  Ideally if the
 * task runs outside this window due to a delay earlier in the mission, it could be removed from
 * the plan (although this is just a suggestion).
 */
public interface ITaskTimeRequirement {

    // the correct start/end type (which in the simple mission will be GMT)
    public long getStartTime();

    /**
     * Start, end and duration each have their own operand, so a bound can be an exact value or a
     * limit.
     */
    public void setStartTime(long startTime);

    public void setStartOp(ComparisonOperand operand);

    public ComparisonOperand getStartOp();

    public long getEndTime();

    public void setEndTime(long endTime);

    public void setEndOp(ComparisonOperand operand);

    public ComparisonOperand getEndOp();

    /**
     * Duration has its own value and operand and is set independently of the start and end times.
     */
    public long getDuration();

    public void setDuration(long duration);

    public void setDurationOp(ComparisonOperand operand);

    public ComparisonOperand getDurationOp();
}

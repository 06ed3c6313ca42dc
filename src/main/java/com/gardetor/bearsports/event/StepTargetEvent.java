package com.gardetor.bearsports.event;

/**
 * Posted by NumberPickerDialog with the step target just saved.
 */
public class StepTargetEvent {

    /**
     * 0 until setStepTarget is called.
     */
    private int stepTarget;

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }
}

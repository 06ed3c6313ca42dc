package com.gardetor.bearsports.event;

/**
 * Posted when the reward of a step exchange has completed; StepSportsFragment then records the
 * exchanged steps.
 */
public class ExchangeEvent {
}

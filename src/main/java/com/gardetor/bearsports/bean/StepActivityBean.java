package com.gardetor.bearsports.bean;

/**
 * Gson model of the sport hot activity response, the same shape as the export icon one; an item's
 * action is turned back into launch JSON.
 */
public class StepActivityBean extends ExportIconInfoBean {
}

package com.zalrelia.servlet.node;

import com.zalrelia.core.report.Report;
import com.zalrelia.servlet.system.CenterReport;

/**
 * The report on the center.
 */
public class CenterReportNode extends Node {

	private Report report;

	public CenterReportNode(Report report) {
		// Shown by CenterReport; a leaf with no actions.
		super("Report", CenterReport.className, "colorful.gif");
		this.report = report;
	}

	public Report getReport() {
		return report;
	}
}

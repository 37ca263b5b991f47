/*
 * Groups five package-private fields with no accessors, so only same-package code can reach them.
 */
package kr.co.draletor.db.bean;

public class RFAnalysisClusterDocument {
	int seq;
	int consecutiveNumber;
	int count;
	String eid;
	String title;
}

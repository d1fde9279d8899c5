package com.calrorex.mini;

/**
 * A robot app as the tests' host starts it; it records the two outcomes RobotApplication reports.
 */
public class TestRobotApp extends RobotApplication {

    public boolean startFailed;
    public UbtSkillInfo skillInfo;
    public boolean interrupted;

    @Override
    protected void onStartFailed(UbtSkillInfo ubtSkillInfo) {
        startFailed = true;
        skillInfo = ubtSkillInfo;
    }

    @Override
    protected void onInterrupted() {
        interrupted = true;
    }
}

package cn.com.cyvonex.libs.rookieconfig.condidate;

/**
 * Whole-number candidates. Stands for the matching Orange compare (see ConfigAdapter.toOCandidate).
 */
public class VKIntCompare extends VKDefCandidateCompare {
}

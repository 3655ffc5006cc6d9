package cn.com.cyvonex.libs.rookieconfig.condidate;

/**
 * Dotted version candidates. Stands for the matching Orange compare (see ConfigAdapter.toOCandidate).
 */
public class VKVersionCompare extends VKDefCandidateCompare {
}

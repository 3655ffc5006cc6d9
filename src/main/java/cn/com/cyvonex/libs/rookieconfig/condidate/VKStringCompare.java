package cn.com.cyvonex.libs.rookieconfig.condidate;

/**
 * Text candidates. Stands for the matching Orange compare (see ConfigAdapter.toOCandidate).
 */
public class VKStringCompare extends VKDefCandidateCompare {
}

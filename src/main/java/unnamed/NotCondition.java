/*
 * Type condition that matches only when none of its listed conditions match, so an empty list
 * matches. toString prints not( followed by the list and ).
 */
package unnamed;

import java.util.List;

public final class NotCondition implements TypeCondition {
	public List conditions;

	@Override
	public final boolean matches(CandidateType toType) {
		for (ConditionEntry condition : (List<ConditionEntry>) conditions) {
			if (ConditionMatcher.matches(condition, toType)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final String toString() {
		return StringBuilders.appendList(new StringBuilder("not("), conditions, ")");
	}
}

package com.zaltelio.tms.constrants;

/**
 * Admin role as stored for a user (the role code) and the Spring Security role it grants.
 */
public enum RoleType {
	ADMIN("ROLE_ADMIN"),
	MANAGER("ROLE_MANAGER"),
	USER("ROLE_USER");

	private final String role;

	RoleType(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	/**
	 * The role of a stored role code: the constant's name, or its Spring role name ("ROLE_ADMIN"),
	 * in any case; an unknown code is USER.
	 */
	public static RoleType find(String code) {
		if (code != null) {
			for (RoleType type : values()) {
				// Both "admin" and "role_admin" find ADMIN.
				if (type.name().equalsIgnoreCase(code) || type.role.equalsIgnoreCase(code)) {
					return type;
				}
			}
		}
		// Null and unknown codes fall back to USER rather than failing.
		return USER;
	}
}

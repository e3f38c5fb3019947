// Stand-in for Azure AD ADAL 1.x (not served): the token cache of an AuthenticationContext.
package com.microsoft.aad.adal;

public interface ITokenCacheStore {
    void removeAll();
}

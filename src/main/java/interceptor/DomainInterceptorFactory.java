/*
 * Collects the three settings of a DomainInterceptor through a fluent Builder, and build passes
 * them to its constructor.
 */
package interceptor;

import java.util.ArrayList;
import java.util.List;

/** Builds a {@link DomainInterceptor}. */
public final class DomainInterceptorFactory {
    private DomainInterceptorFactory() {
    }

    public static final class Builder {
        /**
         * The defaults are no keys, disabled and no domains, so an unconfigured build lets every
         * request through unchanged.
         */
        private String[] paramKeys = new String[0];
        private boolean enabled;
        private List<String> domains = new ArrayList<>();

        public Builder setParamKeys(String[] paramKeys) {
            this.paramKeys = paramKeys;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDomains(List<String> domains) {
            // The list is copied, so later changes to the caller's list do not reach the
            // interceptor; the key array is kept as given.
            this.domains = new ArrayList<>(domains);
            return this;
        }

        public DomainInterceptor build() {
            return new DomainInterceptor(paramKeys, enabled, domains);
        }
    }
}

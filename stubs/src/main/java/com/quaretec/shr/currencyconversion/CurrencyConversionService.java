// Stand-in for the CRM platform's currency conversion service (not part of this project): converts through a
// rate table (units of each currency per one unit of a common base) and gives the symbols of a symbol map.
package com.quaretec.shr.currencyconversion;

import com.quaretec.shr.util.exceptions.EpiException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

public class CurrencyConversionService {
    private final Map<String, BigDecimal> rates = new HashMap<>();
    private final Map<String, String> symbols = new HashMap<>();

    public void setRate(String currency, BigDecimal unitsPerBase) {
        rates.put(currency.toUpperCase(), unitsPerBase);
    }

    public void setSymbol(String currency, String symbol) {
        symbols.put(currency.toUpperCase(), symbol);
    }

    private BigDecimal rate(String currency) throws EpiException {
        BigDecimal rate = currency == null ? null : rates.get(currency.trim().toUpperCase());
        if (rate == null) {
            throw new EpiException("EXP_NO_RATE", "There is no rate for currency {0}", new Object[] {currency});
        }
        return rate;
    }

    public BigDecimal convertAmount(String from, String to, BigDecimal amount) throws EpiException {
        return amount.multiply(rate(to)).divide(rate(from), MathContext.DECIMAL64);
    }

    /** The currency's symbol, or null when the map has none. */
    public String getSymbol(String currency) throws EpiException {
        return currency == null ? null : symbols.get(currency.trim().toUpperCase());
    }

    public void cleanup() {
    }
}

/*
 * Holds a download's received byte count, its expected total and a chunked flag, and turns them
 * into a readable size string or a completion percentage. formatSize scales only the downloaded
 * count, by powers of 1024, while getPercent divides it by the total and works only for
 * non-chunked downloads. The four-argument constructor lets a caller fall back to zero or false
 * per field through a bit mask, and the no-argument constructor sets every bit of that mask.
 */
package app.progress;

import common.util.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DownloadProgress {

    public long downloaded;

    public long total;

    public boolean chunked;

    public final String formatSize() {
        boolean nonNegative = this.downloaded >= 0;
        if (!nonNegative) {
            throw new IllegalArgumentException("Size must larger than 0.");
        }
        double size = this.downloaded;
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        // Units are tried from the largest down, so the first one reaching 1 wins: 1,572,864 bytes
        // gives kb 1536 and mb 1.5, so the MB branch is taken.
        if (tb >= 1) {
            StringBuilder text = new StringBuilder();
            text.append(NumberFormatter.format(tb, 2));
            text.append(" TB");
            return text.toString();
        }
        if (gb >= 1) {
            StringBuilder text = new StringBuilder();
            text.append(NumberFormatter.format(gb, 2));
            text.append(" GB");
            return text.toString();
        }
        if (mb >= 1) {
            StringBuilder text = new StringBuilder();
            text.append(NumberFormatter.format(mb, 2));
            text.append(" MB");
            return text.toString();
        }
        if (kb >= 1) {
            StringBuilder text = new StringBuilder();
            text.append(NumberFormatter.format(kb, 2));
            text.append(" KB");
            return text.toString();
        }
        // Anything under 1024 bytes, zero included, is shown in plain bytes.
        StringBuilder text = new StringBuilder();
        text.append(NumberFormatter.format(size, 2));
        text.append(" B");
        return text.toString();
    }

    public final double getPercent() {
        if (!this.chunked) {
            double percent = 0.0;
            // A total of zero or less returns 0.0 instead of dividing by zero.
            if (this.total > 0) {
                // Going through String.valueOf gives BigDecimal the short decimal form of the
                // double; for example downloaded 1 and total 3 divide 100 by 3 to 33.33.
                BigDecimal downloadedValue = new BigDecimal(String.valueOf(((double) this.downloaded) * 100.0d));
                BigDecimal totalValue = new BigDecimal(String.valueOf(((double) this.total) * 1.0d));
                // two decimal places, rounding half up
                BigDecimal quotient = downloadedValue.divide(totalValue, 2, RoundingMode.HALF_UP);
                percent = quotient.doubleValue();
            }
            return percent;
        }
        // Chunked downloads have no known percent, so callers must check chunked before asking.
        throw new IllegalStateException("Chunked can not get percent!");
    }

    // each set bit of defaultsMask replaces the matching argument with its default
    public DownloadProgress(long downloaded, long total, boolean chunked, int defaultsMask) {
        // Bit 1 resets downloaded, bit 2 resets total and bit 4 resets chunked; mask 5 keeps only
        // the given total.
        long downloadedValue = (defaultsMask & 1) != 0 ? 0L : downloaded;
        long totalValue = (defaultsMask & 2) != 0 ? 0L : total;
        boolean chunkedValue = (defaultsMask & 4) != 0 ? false : chunked;
        this.downloaded = downloadedValue;
        this.total = totalValue;
        this.chunked = chunkedValue;
    }

    public DownloadProgress(long downloaded, long total, boolean chunked) {
        this.downloaded = downloaded;
        this.total = total;
        this.chunked = chunked;
    }

    public DownloadProgress() {
        // Mask 7 has all three bits set, so every argument is replaced by 0 or false.
        this(0L, 0L, false, 7);
    }

}

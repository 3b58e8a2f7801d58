package privevik.info;

import org.junit.Test;

import privevik.info.ui.ActivityMain_;
import privevik.info.ui.FragmentCurrencies;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void startOpensCurrencyRates() {
        ActivityMain_ main = startApp();
        assertNotNull(top(main, FragmentCurrencies.class));
    }
}

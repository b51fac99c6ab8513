-- Stand-in emulator: the host's tables that the lottery plugin uses, created where missing.
CREATE TABLE IF NOT EXISTS `emulator_settings` (`key` VARCHAR(100) NOT NULL PRIMARY KEY, `value` VARCHAR(512) NOT NULL);
CREATE TABLE IF NOT EXISTS `emulator_texts` (`key` VARCHAR(100) NOT NULL PRIMARY KEY, `value` VARCHAR(512) NOT NULL);
CREATE TABLE IF NOT EXISTS `permissions` (`id` INT NOT NULL PRIMARY KEY, `rank_name` VARCHAR(25) NOT NULL);
CREATE TABLE IF NOT EXISTS `users` (`id` INT NOT NULL AUTO_INCREMENT PRIMARY KEY, `username` VARCHAR(25) NOT NULL UNIQUE, `rank` INT NOT NULL DEFAULT 1, `credits` INT NOT NULL DEFAULT 0);
CREATE TABLE IF NOT EXISTS `users_currency` (`user_id` INT NOT NULL, `type` INT NOT NULL, `amount` INT NOT NULL DEFAULT 0, UNIQUE KEY (`user_id`, `type`));

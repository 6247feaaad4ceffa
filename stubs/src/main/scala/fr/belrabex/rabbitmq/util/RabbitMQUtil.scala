// Stand-in: replacement of the maker's messaging library (fr.belrabex.rabbitmq.util.RabbitMQUtil).
package fr.belrabex.rabbitmq.util

import javax.inject.Inject

import fr.belrabex.rabbitmq.api.Producer

class RabbitMQUtil @Inject()() extends Producer

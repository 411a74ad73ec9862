/*
 * Sets up the app's Koin dependency graph. remoteModule builds one Retrofit instance and one
 * ApiNextcare client from it. repositoryModule and viewModelModule construct their classes, each
 * filling its single constructor argument with get(), which resolves by type from the loaded
 * definitions.
 */
package com.prisavan.nextcare.parents.framework.koin

import com.prisavan.nextcare.parents.data.api.ApiNextcare
import com.prisavan.nextcare.parents.data.api.http.common.HttpModule
import com.prisavan.nextcare.parents.data.api.repository.CareRepository
import com.prisavan.nextcare.parents.data.api.repository.DeviceRepository
import com.prisavan.nextcare.parents.data.api.repository.IndexRepository
import com.prisavan.nextcare.parents.data.api.repository.KidsRepository
import com.prisavan.nextcare.parents.data.api.repository.MessageRepository
import com.prisavan.nextcare.parents.data.api.repository.ParentsRepository
import com.prisavan.nextcare.parents.data.api.repository.ProfileRepository
import com.prisavan.nextcare.parents.data.api.repository.RegisterRepository
import com.prisavan.nextcare.parents.data.viewmodel.CareViewModel
import com.prisavan.nextcare.parents.data.viewmodel.DeviceViewModel
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.data.viewmodel.KidsViewModel
import com.prisavan.nextcare.parents.data.viewmodel.MessageViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ParentsViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ProfileViewModel
import com.prisavan.nextcare.parents.data.viewmodel.RegisterViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val viewModelModule = module {
    // Each view model's constructor argument must match exactly one loaded definition of its type,
    // or Koin fails when the view model is requested.
    viewModel {
        ParentsViewModel(get())
    }

    viewModel {
        RegisterViewModel(get())
    }

    viewModel {
        ProfileViewModel(get())
    }

    viewModel {
        MessageViewModel(get())
    }

    viewModel {
        KidsViewModel(get())
    }

    viewModel {
        IndexViewModel(get())
    }

    viewModel {
        DeviceViewModel(get())
    }

    viewModel {
        CareViewModel(get())
    }
}

val repositoryModule = module {
    // factory makes a new repository on every injection, so two view models never share one
    // repository instance.
    factory {
        ParentsRepository(get())
    }

    factory {
        RegisterRepository(get())
    }

    factory {
        ProfileRepository(get())
    }

    factory {
        MessageRepository(get())
    }
    factory {
        KidsRepository(get())
    }
    factory {
        IndexRepository(get())
    }
    factory {
        DeviceRepository(get())
    }
    factory {
        CareRepository(get())
    }
}



val remoteModule = module {
    // single keeps this Retrofit for the whole Koin context, so every client built from it shares
    // one configuration.
    single {
        HttpModule.initRetrofit()
    }

    single {
       // Retrofit.create returns a proxy that implements the ApiNextcare interface; single makes
       // it one shared client.
       get<Retrofit>().create(ApiNextcare::class.java)
    }
}

/**
 * Contributes no definitions yet.
 */
val localModule = module {

}



/**
 * Koin resolves definitions when they are requested, so the order of this list does not affect
 * lookup across modules.
 */
val appModule = listOf(
    viewModelModule,
    repositoryModule,
    remoteModule,
    localModule
)

/*
 * Lists saved projects in a recycler view and offers a bottom options dialog for each one.
 * Whenever the view model's list emits a non-null value, it is pushed into the adapter. Tapping an
 * item opens that project through AppData. The more button builds a fresh dialog whose open,
 * delete and copy actions act on that project's id.
 */
package com.vellefen.shared.design.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.vellefen.shared.AppData
import com.vellefen.shared.databinding.FragmentMyProjectsBinding
import com.vellefen.shared.databinding.SheetProjectOptionsBinding
import com.vellefen.shared.design.adapters.AdapterMyProjects
import com.vellefen.shared.design.room.ProjectEntity
import com.vellefen.shared.design.viewmodels.ProjectsVM
import com.vellefen.shared.helpers.ProjectManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyProjectsFragment : Hilt_MyProjectsFragment() {

    private lateinit var binding: FragmentMyProjectsBinding
    private val projectsVM: ProjectsVM by viewModels()

    /**
     * Created once per fragment instance with an empty list; its items change only through
     * updateItems.
     */
    private val adapterProjects = AdapterMyProjects(arrayListOf())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentMyProjectsBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.rvMyProjects.adapter = adapterProjects

        adapterProjects.setOnClickMore {
            openMoreOptionsSheet(it)
        }

        adapterProjects.setOnItemClick {
            AppData.openLocalProject(it.projectId, requireActivity())
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so a
        // replaced binding is never touched.
        projectsVM.list.observe(viewLifecycleOwner) {
            it?.let { projects ->
                adapterProjects.updateItems(projects)
            }
        }
    }


    private fun openMoreOptionsSheet(projectEntity: ProjectEntity) {

        // This local binding shadows the fragment's binding field, so every reference in this
        // method targets the sheet layout.
        val binding = SheetProjectOptionsBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext())

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window?.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Full width, wrap-content height and bottom gravity together make the dialog sit like a
        // bottom sheet.
        dialog.window?.setGravity(Gravity.BOTTOM)

        val projectId = projectEntity.projectId

        binding.tvOpen.setOnClickListener {
            AppData.openLocalProject(projectId, requireActivity())
            dialog.dismiss()
        }

        binding.tvDelete.setOnClickListener {
            // The dialog closes only when deleteProject returns true; on false it stays open.
            if (ProjectManager.deleteProject(projectId)) {
                dialog.dismiss()
            }
        }

        binding.tvCopy.setOnClickListener {
            val copiedProject = ProjectManager.copyProject(projectId)

            // A null result means no copy was made, so the dialog stays open and a toast is shown.
            if (copiedProject != null) {
                dialog.dismiss()
            } else {
                showToastMessage("Sorry! Cannot copy. Try again later.")
            }
        }

        binding.acbCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }
}
